package app.modules;

import java.util.ArrayList;

import l2.a_2;
import l2.b_2;
import l2.c_2;
import l2.d_2;
import l2.e_2;
import l2.f_2;
import l2.g_2;

// Builds a new list of all available modules
public final class ModuleRegistry {

    /**
     * Each call builds fresh instances, so callers never share module state. The list keeps the
     * insertion order below.
     */
    public static ArrayList<k2.a_2> createAll() {
        ArrayList<k2.a_2> modules = new ArrayList<>();
        modules.add(new c_2());
        modules.add(new d_2());
        modules.add(new a_2());
        modules.add(new b_2());
        modules.add(new e_2());
        modules.add(new f_2());
        modules.add(new g_2());

        modules.add(new m2.a_2());
        modules.add(new m2.d_2());
        modules.add(new m2.e_2());
        modules.add(new m2.b_2());
        modules.add(new m2.f_2());

        modules.add(new n2.c_2());
        modules.add(new n2.b_2());

        modules.add(new n2.d_2());

        // The same module type is added once per bank, giving four separate instances.
        modules.add(new n2.e_2(r2.b_2.LONG_TERM_BANK_1));
        modules.add(new n2.e_2(r2.b_2.LONG_TERM_BANK_2));
        modules.add(new n2.e_2(r2.b_2.SHORT_TERM_BANK_1));
        modules.add(new n2.e_2(r2.b_2.SHORT_TERM_BANK_2));
        modules.add(new n2.a_2());
        modules.add(new n2.f_2());
        modules.add(new m2.c_2());

        modules.add(new o2.a_2());
        modules.add(new o2.b_2());
        modules.add(new o2.c_2());
        modules.add(new o2.d_2());

        modules.add(new q2.a_2());
        modules.add(new q2.b_2());
        modules.add(new q2.c_2());

        modules.add(new k2.d_2());
        return modules;
    }
}
