/*
 * Empty payload carried by playback responses; it holds no fields.
 */
package com.fenrelia.voice.model;

public class PlayVoiceModel {
}
