/*
 * Holds the name "PlayerInfo" as a package-visible final field on each instance, not as a static
 * constant.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class WidgetConstants {
    final String playerInfoName = "PlayerInfo";
}
