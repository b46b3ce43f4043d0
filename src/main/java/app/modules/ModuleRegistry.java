/*
 * Produces a list of thirty OBD command objects, one per reading, grouped as control, engine,
 * fuel, pressure, temperature and speed. Nothing is cached, so every call creates new instances in
 * the same fixed order.
 */
package app.modules;

import java.util.ArrayList;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.control.DistanceMILOnCommand;
import com.github.pires.obd.commands.control.DtcNumberCommand;
import com.github.pires.obd.commands.control.EquivalentRatioCommand;
import com.github.pires.obd.commands.control.ModuleVoltageCommand;
import com.github.pires.obd.commands.control.TimingAdvanceCommand;
import com.github.pires.obd.commands.control.TroubleCodesCommand;
import com.github.pires.obd.commands.control.VinCommand;
import com.github.pires.obd.commands.engine.LoadCommand;
import com.github.pires.obd.commands.engine.MassAirFlowCommand;
import com.github.pires.obd.commands.engine.OilTempCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.pires.obd.commands.engine.RuntimeCommand;
import com.github.pires.obd.commands.engine.ThrottlePositionCommand;
import com.github.pires.obd.commands.fuel.AirFuelRatioCommand;
import com.github.pires.obd.commands.fuel.ConsumptionRateCommand;
import com.github.pires.obd.commands.fuel.FindFuelTypeCommand;
import com.github.pires.obd.commands.fuel.FuelLevelCommand;
import com.github.pires.obd.commands.fuel.FuelTrimCommand;
import com.github.pires.obd.commands.fuel.WidebandAirFuelRatioCommand;
import com.github.pires.obd.commands.pressure.BarometricPressureCommand;
import com.github.pires.obd.commands.pressure.FuelPressureCommand;
import com.github.pires.obd.commands.pressure.FuelRailPressureCommand;
import com.github.pires.obd.commands.pressure.IntakeManifoldPressureCommand;
import com.github.pires.obd.commands.temperature.AirIntakeTemperatureCommand;
import com.github.pires.obd.commands.temperature.AmbientAirTemperatureCommand;
import com.github.pires.obd.commands.temperature.EngineCoolantTemperatureCommand;
import com.github.pires.obd.enums.FuelTrim;

// Builds a new list of all available modules
public final class ModuleRegistry {

    /**
     * Each caller gets its own list and command objects, so changing the list does not affect
     * other callers; indexes follow the add order below.
     */
    public static ArrayList<ObdCommand> createAll() {
        ArrayList<ObdCommand> modules = new ArrayList<>();
        // Seven control and diagnostic commands, from equivalence ratio to VIN.
        modules.add(new EquivalentRatioCommand());
        modules.add(new ModuleVoltageCommand());
        modules.add(new DistanceMILOnCommand());
        modules.add(new DtcNumberCommand());
        modules.add(new TimingAdvanceCommand());
        modules.add(new TroubleCodesCommand());
        modules.add(new VinCommand());

        // Engine load, RPM, runtime, mass air flow and throttle position.
        modules.add(new LoadCommand());
        modules.add(new RPMCommand());
        modules.add(new RuntimeCommand());
        modules.add(new MassAirFlowCommand());
        modules.add(new ThrottlePositionCommand());

        // Fuel type and consumption rate, then fuel level.
        modules.add(new FindFuelTypeCommand());
        modules.add(new ConsumptionRateCommand());

        modules.add(new FuelLevelCommand());

        // FuelTrimCommand appears four times, once per FuelTrim value: long and short term trims
        // for banks 1 and 2.
        modules.add(new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_1));
        modules.add(new FuelTrimCommand(FuelTrim.LONG_TERM_BANK_2));
        modules.add(new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_1));
        modules.add(new FuelTrimCommand(FuelTrim.SHORT_TERM_BANK_2));
        // Air-fuel ratio, wideband air-fuel ratio and oil temperature end the fuel group, although
        // the oil command comes from the engine package.
        modules.add(new AirFuelRatioCommand());
        modules.add(new WidebandAirFuelRatioCommand());
        modules.add(new OilTempCommand());

        // Four pressure readings: barometric, fuel, fuel rail and intake manifold.
        modules.add(new BarometricPressureCommand());
        modules.add(new FuelPressureCommand());
        modules.add(new FuelRailPressureCommand());
        modules.add(new IntakeManifoldPressureCommand());

        // Three temperature readings: intake air, ambient air and engine coolant.
        modules.add(new AirIntakeTemperatureCommand());
        modules.add(new AmbientAirTemperatureCommand());
        modules.add(new EngineCoolantTemperatureCommand());

        // Vehicle speed is added last, so it is always at index 29.
        modules.add(new SpeedCommand());
        return modules;
    }
}
