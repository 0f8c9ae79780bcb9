/*
 * Empty payload type for stop-playback responses, with no fields.
 */
package com.fenrelia.voice.model;

public class StopVoiceModel {
}
