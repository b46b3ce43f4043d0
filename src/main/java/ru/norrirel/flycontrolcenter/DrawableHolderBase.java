/*
 * Declares an empty abstract base type with no fields or methods.
 */
package ru.norrirel.flycontrolcenter;

abstract class DrawableHolderBase {
}
