package com.ibm.sysmgt.lib;

import com.ibm.sysmgt.lib.comm.SPCmdBase;
import com.ibm.sysmgt.lib.libconfig.TimeProviderInterface;
import com.ibm.sysmgt.lib.protocol.dotcommand.bladecenter.MMSystemProvider;
import com.ibm.sysmgt.lib.system.ChassisVPDProviderInterface;
import com.ibm.sysmgt.lib.system.health.SystemTemperatureProviderInterface;
import com.ibm.sysmgt.lib.system.log.SystemLogProviderInterface;

/**
 * Hands out the providers that ask a management module through one command base. Each getter
 * creates its provider on the first call that passes create = true, and returns that one (or
 * null, before it is created) afterwards.
 */
public class SPInterfaceFactory
{
    protected SPCmdBase cmdBase;
    protected MMSystemProvider mmProvider = null;

    protected SPInterfaceFactory(SPCmdBase cmdBase)
    {
        this.cmdBase = cmdBase;
    }

    public static SPInterfaceFactory getSPInterfaceFactoryForCmdBase(SPCmdBase cmdBase)
    {
        return new SPInterfaceFactory(cmdBase);
    }

    /**
     * Always null: no temperature provider speaks the dot-command protocol.
     */
    public SystemTemperatureProviderInterface getSystemTemperatureProvider(boolean create)
    {
        return null;
    }

    public TimeProviderInterface getTimeProvider(boolean create)
    {
        return getMMProvider(create);
    }

    public SystemLogProviderInterface getSystemLogProvider(boolean create)
    {
        return getMMProvider(create);
    }

    public ChassisVPDProviderInterface getChassisVPDProvider(boolean create)
    {
        return getMMProvider(create);
    }

    private MMSystemProvider getMMProvider(boolean create)
    {
        if (mmProvider == null && create)
        {
            mmProvider = new MMSystemProvider(cmdBase);
        }
        return mmProvider;
    }
}
