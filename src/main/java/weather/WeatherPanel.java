package weather;

/**
 * The weather shown by the weather widgets; FCC_Service keeps the current one.
 */
public class WeatherPanel {
}
