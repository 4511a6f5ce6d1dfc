package com.ibm.sysmgt.lib.comm;

import com.ibm.sysmgt.lib.protocol.hawk.common.HawkCommand;

import java.util.Hashtable;

/**
 * A session with one service processor: the command base that its packets go through, and a
 * table of the latest packet received of each type.
 */
public class CommSession
{
    protected SPCmdBase cmdBase;
    protected Hashtable cmdTable = new Hashtable();

    public CommSession(SPCmdBase cmdBase)
    {
        this.cmdBase = cmdBase;
    }

    public SPCmdBase getCmdBase()
    {
        return cmdBase;
    }

    /**
     * Keeps the packet in the table, in place of any earlier one of its type.
     */
    public void putCmdIntoTable(HawkCommand cmd)
    {
        cmdTable.put(Integer.valueOf(cmd.getCmdType()), cmd);
    }
}
