/*
 * Holds the headers and body of one STOMP frame, with the body typed as a Server status.
 */
package com.zenritec.rave.ife.models;

public class StompMessage {
  public String version;
  public String heartBeat;
  public Server body;
  public String subscription;
  public int contentLength;
  public String messageId;
  public String receiptId;
  public String destination;
  public String command;
  public String contentType;
  public String message;

}
