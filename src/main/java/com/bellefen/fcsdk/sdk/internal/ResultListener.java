/*
 * Single-method callback that receives a CodeToken when an item is clicked.
 */
package com.bellefen.fcsdk.sdk.internal;

public interface ResultListener {

  void onItemClicked(CodeToken data);
}
