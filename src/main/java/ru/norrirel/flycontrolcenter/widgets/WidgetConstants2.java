/*
 * An empty final class with no fields, constructors or methods.
 */
package ru.norrirel.flycontrolcenter.widgets;

public final class WidgetConstants2 {
}
