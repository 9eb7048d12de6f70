// Stand-in for the Facebook Audience Network SDK (not served by any registry here): any ad.
package com.facebook.ads;

public interface Ad {
}
