// Stand-in for the legacy ad SDK: serves no ad. Ad is the type handed to an AdListener; the
// stand-in's AdView and InterstitialAd implement it.
package com.google.ads;

public interface Ad {
}
