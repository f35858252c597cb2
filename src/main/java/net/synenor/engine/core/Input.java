package net.synenor.engine.core;

/**
 * Handed with every touch event; its pointer ids and coordinates come as the event's arguments.
 */
public final class Input {
}
