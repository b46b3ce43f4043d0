/*
 * Holds one private static flag, active, and nothing else.
 */
package ru.norrirel.flycontrolcenter.widgets;

public class Graph {
	private static boolean active;
}
