/*
 * Web view screen whose address comes from the device-control URL template, filled from the
 * session's pairing code.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.utils.NumberSuffixParser;

public class DeviceControlFragment extends WebViewFragment {

  @Override
  protected String getErrorMessage() {
    // The message calls getUrl again, so it shows the address built from the current pairing code.
    return "Page '" + getUrl() + "' could not be loaded";
  }

  @Override
  protected String getUrl() {

    // The URL takes the pairing code's leading number, then its letter position, as format
    // arguments.
    int digits = NumberSuffixParser.parseLeadingNumber(AppSession.getInstance().pairingCode);

    int letterIndex = NumberSuffixParser.getLetterPosition(AppSession.getInstance().pairingCode);

    return String.format(UrlConfig.getDeviceControlUrl(), digits, letterIndex);
  }
}
