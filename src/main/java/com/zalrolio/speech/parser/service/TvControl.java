/*
 * Maps a TV-control semantic result to a player command by its operation field: PLAY and PAUSE map
 * directly, and CONTROL reads semantic.slots to choose a volume or speed action. An unrecognized
 * operation or slot value returns null, and so does a missing semantic or slots object, whose
 * JSONException is caught.
 */
package com.zalrolio.speech.parser.service;

import com.zalrolio.speech.DispatchMsg;
import com.zalrolio.speech.parser.Cmd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同tv的交互
 */
public class TvControl {
    public static Cmd Parser(JSONObject jsonObj) {
        try {
            // optString returns an empty string for a missing field, so a request without an
            // operation falls through to null.
            String opera = jsonObj.optString("operation");
            if (opera != null) {
                if ("PLAY".equals(opera)) {
                    return new Cmd(DispatchMsg.PLAYER);
                } else if ("PAUSE".equals(opera)) {
                    return new Cmd(DispatchMsg.PAUSE);
                } else if ("CONTROL".equals(opera)) {
                    JSONObject semantic = jsonObj.getJSONObject("semantic");
                    if (semantic != null) {
                        JSONObject slots = semantic.getJSONObject("slots");
                        if (slots != null) {
                            // The volume slot takes precedence: when it is present, speed is never
                            // examined, even if the volume value is not "+", "-" or "0".
                            if (slots.has("volume")) {
                                String volume = slots.optString("volume");
                                if ("+".equals(volume)) {
                                    return new Cmd(DispatchMsg.VOL_UP);
                                } else if ("-".equals(volume)) {
                                    return new Cmd(DispatchMsg.VOL_DOWN);
                                } else if ("0".equals(volume)) {
                                    return new Cmd(DispatchMsg.MUTE);
                                }
                            } else if (slots.has("speed")) {
                                String speed = slots.optString("speed");
                                if ("+".equals(speed)) {
                                    return new Cmd(DispatchMsg.FORWARD);
                                } else if ("-".equals(speed)) {
                                    return new Cmd(DispatchMsg.REWIND);
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
