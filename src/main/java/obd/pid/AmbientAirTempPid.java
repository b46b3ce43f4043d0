/*
 * Ambient air temperature reading that sends "01 46" and reuses the base decoding and formatting.
 */
package obd.pid;

public class AmbientAirTempPid extends TemperaturePid {
    public AmbientAirTempPid() {
        super("01 46");
    }

    @Override
    public String getName() {
        return com.github.pires.obd.enums.AvailableCommandNames.AMBIENT_AIR_TEMP.getValue();
    }
}
