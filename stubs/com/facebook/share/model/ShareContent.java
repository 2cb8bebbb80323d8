// Stand-in for the Facebook SDK's ShareContent: the common type of the link, photo and video
// contents that ShareDialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
}
