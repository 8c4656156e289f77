// Stand-in for Google Mobile Ads' VideoController (the ads service is not rebuilt): the app only names it.
package com.google.android.gms.ads;

public class VideoController {
}
