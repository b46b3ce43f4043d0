/*
 * Engine coolant temperature reading that sends "01 05" and reuses the base decoding and
 * formatting.
 */
package obd.pid;

public class EngineCoolantTempPid extends TemperaturePid{
    public EngineCoolantTempPid() {
        super("01 05");
    }

    @Override
    public String getName() {
        return com.github.pires.obd.enums.AvailableCommandNames.ENGINE_COOLANT_TEMP.getValue();
    }
}
