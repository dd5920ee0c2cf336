package com.sqgame.face.recognition.data;

/**
 * Stand-in for the face-verification SDK's event constants interface (it adds none here).
 */
public interface IEventConstants {
}
