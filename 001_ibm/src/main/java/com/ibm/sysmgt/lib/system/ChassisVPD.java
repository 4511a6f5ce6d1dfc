package com.ibm.sysmgt.lib.system;

/**
 * A chassis' vital product data: its machine type and model, and its serial number.
 */
public class ChassisVPD
{
    protected String machineModel;
    protected String serialNumber;

    public ChassisVPD(String machineModel, String serialNumber)
    {
        this.machineModel = machineModel;
        this.serialNumber = serialNumber;
    }

    public String machineModel()
    {
        return machineModel;
    }

    public String serialNumber()
    {
        return serialNumber;
    }
}
