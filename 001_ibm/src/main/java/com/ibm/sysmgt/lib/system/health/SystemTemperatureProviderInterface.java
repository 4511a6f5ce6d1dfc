package com.ibm.sysmgt.lib.system.health;

/**
 * A source of a system's temperature readings.
 */
public interface SystemTemperatureProviderInterface
{
}
