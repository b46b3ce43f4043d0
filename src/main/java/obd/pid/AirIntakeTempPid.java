/*
 * Intake air temperature reading that sends "01 0F" and reuses the base decoding and formatting.
 */
package obd.pid;

public class AirIntakeTempPid extends TemperaturePid {

    public AirIntakeTempPid(){
        super("01 0F");
    }

    @Override
    public String getName() {
        return com.github.pires.obd.enums.AvailableCommandNames.AIR_INTAKE_TEMP.getValue();
    }
}
