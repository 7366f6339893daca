/*
 * Subclasses the support FileProvider without overrides, so all file-sharing behaviour is
 * inherited unchanged.
 */
package com.pay.paytypelibrary.base;

import android.support.v4.content.FileProvider;

public class CashierFileProvider extends FileProvider {
}
