/*
 * A final class with only a private constructor, so it can be neither instantiated from outside
 * nor subclassed; it declares no other members.
 */
package ru.norrirel.flycontrolcenter.widgets;

public final class WidgetUtils {

    private WidgetUtils() {}
}
