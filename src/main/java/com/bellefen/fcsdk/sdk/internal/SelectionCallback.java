/*
 * Receives the selected tokens as varargs, either one token or a whole list.
 */
package com.bellefen.fcsdk.sdk.internal;

/**
 * 选择框监听器。
 */
public interface SelectionCallback {
  void onSelected(CodeToken... tokens);
}
