/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorvifen.ble;

public final class Constants {
}
