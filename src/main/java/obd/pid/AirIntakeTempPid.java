package obd.pid;

/**
 * Mode 01 PID 0F, intake air temperature.
 */
public class AirIntakeTempPid extends TemperaturePid {

    public AirIntakeTempPid(){
        super("01 0F");
    }

    @Override
    public String getName() {
        return obdnames.CommandName.AIR_INTAKE_TEMP.getDisplayName();
    }
}
