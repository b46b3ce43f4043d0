/*
 * Holds one private static flag, active, and nothing else.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class GraphText {
	private static boolean active;
}
