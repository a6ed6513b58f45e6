/*
 * Supplies the two strings each comment row shows: main text and info line.
 */
package uk.co.jaldanix.aicc2017.controller;

public interface CommentItem {
    String getText();
    String getInfoText();
}
