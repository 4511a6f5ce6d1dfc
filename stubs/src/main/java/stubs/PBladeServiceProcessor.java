package stubs;

import com.ibm.sysmgt.lib.comm.SPCmdBase;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.hawk.common.request.AlertTemperatureRequest;

/**
 * STAND-IN for a pBlade's service processor, a device that cannot be had here. It is a command
 * base that answers an AlertTemperatureRequest with a reply in the pBlade layout (see
 * PBladeAlertTemperatureResponse), built from the temperatures that it was given: each one above
 * its threshold sets its bit in the index. It answers no other packet.
 */
public class PBladeServiceProcessor extends SPCmdBase
{
    private final int threshold;
    private final int[] temperatures;

    /**
     * @param threshold    degrees Celsius above which a temperature is reported as over it
     * @param temperatures the readings, in whole degrees Celsius
     */
    public PBladeServiceProcessor(int threshold, int... temperatures)
    {
        this.threshold = threshold;
        this.temperatures = temperatures;
    }

    /**
     * The service processor asks for no logon.
     */
    public void logon()
    {
    }

    public byte[] sendCommand(byte[] packet) throws SPException
    {
        if (packet.length < 2 || packet[1] != AlertTemperatureRequest.ALERT_TEMPERATURE_TYPE)
        {
            throw new SPException("The service processor does not answer this packet");
        }
        byte[] reply = new byte[4 + temperatures.length];
        reply[0] = (byte) (2 + temperatures.length);
        reply[1] = AlertTemperatureRequest.ALERT_TEMPERATURE_TYPE;
        int index = 0;
        for (int i = 0; i < temperatures.length; i++)
        {
            if (temperatures[i] > threshold)
            {
                index |= 1 << i;
            }
            reply[4 + i] = (byte) temperatures[i];
        }
        reply[2] = (byte) index;
        reply[3] = (byte) (index >> 8);
        return reply;
    }
}
