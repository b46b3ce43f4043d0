/*
 * Decodes a temperature response into a private Celsius value before the library's own calculation
 * runs. Formatting and the Fahrenheit conversion then use that private value.
 */
package obd.pid;

public abstract class TemperaturePid extends com.github.pires.obd.commands.temperature.TemperatureCommand {

    private float tempCelsius = 0;

    public TemperaturePid(String pidCode) {
        super(pidCode);
    }

    @Override
    protected void performCalculations() {
        // The third buffer byte minus 40 gives degrees Celsius, so a byte of 90 reads as 50.
        tempCelsius = buffer.get(2) - 40;
        super.performCalculations();
    }

    @Override
    public String getFormattedResult() {
        String strTmp="";
        // Imperial output has one decimal in Fahrenheit, and metric output has whole Celsius. For
        // 50 °C these give "122.0F" and "50C".
        if (useImperialUnits)
            strTmp = String.format("%.1f%s", getFahrenheit(), getUnitSymbol());
        else
            strTmp = String.format("%.0f%s", tempCelsius, getUnitSymbol());
        return strTmp;
    }

    /**
     * @return - measured temp (float) in Fahrenheit unit.
     */
    public float getFahrenheit() {
        return tempCelsius * 1.8F + 32.0F;
    }

    public String getUnitSymbol(){
        return useImperialUnits ? "F" : "C";
    }
}
