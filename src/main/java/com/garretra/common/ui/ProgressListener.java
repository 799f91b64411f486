package com.garretra.common.ui;

/**
 * Type of CamerasActivity2's progress field; nothing reports through it.
 */
public interface ProgressListener {
}
