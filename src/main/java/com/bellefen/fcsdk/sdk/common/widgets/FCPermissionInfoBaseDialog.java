package com.bellefen.fcsdk.sdk.common.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base for permission explanation dialogs. The generic setters return whatever subclass type the
 * caller expects, which allows chained calls.
 */
public abstract class FCPermissionInfoBaseDialog extends Dialog {

  /**
   * Both callbacks receive the dialog so the listener can dismiss it or keep it open.
   */
  public interface OnItemClickListener {

    /**
     * Cancel button is clicked.
     */
    void onCancelClicked(DialogInterface dialog);

    /**
     * OK button is clicked.
     */
    void onOkClicked(DialogInterface dialog);
  }

  /**
   * Null until setOnItemClickListener is called, so subclasses must check it before calling.
   */
  protected OnItemClickListener mOnItemClickListener;

  public FCPermissionInfoBaseDialog(Context context) {
    super(context);
  }

  public FCPermissionInfoBaseDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * Set up the Title text of the permission dialog.
   *
   * @param title The permission title to set.
   */
  abstract public <T extends FCPermissionInfoBaseDialog> T setTitleText(CharSequence title);

  /**
   * Get the title text of the permission dialog.
   *
   * @return The title text set up.
   */
  abstract public CharSequence getTitleText();

  /**
   * Set up the content text of the permission dialog.
   *
   * @param content the content text to set.
   */
  abstract public <T extends FCPermissionInfoBaseDialog> T setContentText(CharSequence content);

  /**
   * Get the content text of the permission dialog.
   *
   * @return The content text set up.
   */
  abstract public CharSequence getContentText();

  /**
   * Set up the OK button text of the permission dialog.
   *
   * @param text the OK button text to set.
   */
  abstract public <T extends FCPermissionInfoBaseDialog> T setOkButtonText(CharSequence text);

  /**
   * Get the OK button text of the permission dialog.
   *
   * @return the OK button text set up.
   */
  abstract public CharSequence getOkButtonText();

  /**
   * Set up the Cancel button text of the permission dialog.
   *
   * @param text The Cancel button text to set.
   */
  abstract public <T extends FCPermissionInfoBaseDialog> T setCancelButtonText(CharSequence text);

  /**
   * Get the Cancel button text of the permission dialog.
   *
   * @return The Cancel button text set up.
   */
  abstract public CharSequence getCancelButtonText();

  /**
   * Get permission description text with its id.
   *
   * @return permission description text.
   */
  abstract public CharSequence getPermissionInstruction(String permission);

  abstract public <T extends FCPermissionInfoBaseDialog> T recreate(final Activity activity);

  /**
   * The cast is unchecked. T is inferred at the call site, so a wrong target type fails with
   * ClassCastException in the caller, not here.
   */
  public <T extends FCPermissionInfoBaseDialog> T setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
    return (T) this;
  }
}
