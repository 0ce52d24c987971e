// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): only the type is used.
package com.facebook.ads;

/**
 * Unlike the real `NativeAd`, this one needs no `Context` or placement id.
 */
public class NativeAd {
}
