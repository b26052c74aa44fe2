/*
 * Registers the MVisor JSON codec factory when the component activates, and unregisters it on
 * deactivation. On startup, any registered factory that already has a UserDTO codec is
 * unregistered first, so no older factory of that kind stays alongside the new instance.
 */
package com.hp.mvisor.rs;

import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.mvisor.misc.codec.MvisorJsonFactory;
import com.hp.sdn.misc.SdnLog;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Deactivate;
import org.slf4j.Logger;

/**
 * Registers the MVisor specific JSON factory, replacing any stale one that
 * is still registered.
 *
 */

@Component(immediate=true)
public class JsonProvider {

    private static final Logger log = SdnLog.CORE_CONTROLLER.getLogger();

    @Activate
    protected void startup() {
        List<JsonFactory> staleList = new ArrayList<JsonFactory>();

        log.info("register Mvisor Factory");
        // Stale factories are collected first and removed in a second loop, so the factories
        // collection is not changed while it is being iterated.
        for (JsonFactory jp : JSON.factories()) {
            if (jp.hasCodec(UserDTO.class)) {
                staleList.add(jp);
            }
        }
        for (JsonFactory rm : staleList) {
            log.info("removing stale mvisor json factory");
            JSON.unregisterFactory(rm);
        }
        JSON.registerFactory(MvisorJsonFactory.instance());
    }

    @Deactivate
    protected void shutdown() {
        log.info("unregistering Mvisor Factory");
        JSON.unregisterFactory(MvisorJsonFactory.instance());
    }
}
