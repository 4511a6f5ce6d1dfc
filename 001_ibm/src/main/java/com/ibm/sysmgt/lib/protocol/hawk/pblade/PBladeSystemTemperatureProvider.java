package com.ibm.sysmgt.lib.protocol.hawk.pblade;

import com.ibm.sysmgt.lib.comm.CommSession;
import com.ibm.sysmgt.lib.exception.SPException;
import com.ibm.sysmgt.lib.protocol.hawk.common.request.AlertTemperatureRequest;
import com.ibm.sysmgt.lib.protocol.hawk.common.response.AlertTemperatureResponse;
import com.ibm.sysmgt.lib.protocol.hawk.common.system.HawkSystemTemperatureProvider;
import com.ibm.sysmgt.lib.protocol.hawk.pblade.response.PBladeAlertTemperatureResponse;

/**
 * PBlade system temperature provider.
 *
 */
public class PBladeSystemTemperatureProvider extends HawkSystemTemperatureProvider
{
    /**
     * Constructs a <code>PBladeSystemTemperatureProvider</code> object.
     * 
     * @param session
     *            <code>CommSession</code> to manage the communications layer
     */
    public PBladeSystemTemperatureProvider(CommSession session)
    {
        super(session);
    }

    /**
     * Get pBlade system temperature information.
     * 
     * @return system temperature information in a generic <code>AlertTemperatureResponse</code>
     * @throws SPException
     * @see AlertTemperatureRequest
     */
    protected AlertTemperatureResponse getAlertTemperatureResponse() throws SPException
    {
        AlertTemperatureRequest request_cmd = new AlertTemperatureRequest();
        // The generic request is sent unchanged. Only the decoding of the reply is
        // pBlade-specific.
        byte[] responseData = base.sendCommand(request_cmd);

        // The raw reply bytes are parsed by the pBlade response class. Callers still receive it as
        // the generic AlertTemperatureResponse.
        PBladeAlertTemperatureResponse response_cmd = new PBladeAlertTemperatureResponse(responseData);
        // The parsed response is registered with the session before it is returned, even if the
        // caller ignores the result.
        session.putCmdIntoTable(response_cmd);
        return response_cmd;
    }
}
