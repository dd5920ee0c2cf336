package com.draletro.core.eventsystem;

/** Posted when the host resumes the stream. */
public class ResumeEvent {
}
