/*
 * Serves the REST "devices" path. Device listing and lookup delegate to DeviceProvider, config
 * removal delegates to RawDeviceMonitorConfigProvider, and LC configuration goes through
 * MvDeviceService. POST and PUT on lcconfig share one handler. That handler parses the body,
 * validates each entry of the lcconfig collection in order, and stores each entry with setLCConfig
 * before it moves to the next. Validation failures are answered with 400 and a plain or JSON error
 * text rather than thrown.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.rsdoc.RsDocIgnore;
import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;
import com.hp.util.json.JsonCodecException;
import com.hp.util.perf.api.Metric;
import com.hp.util.perf.api.Perf;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

@Perf(name = "REST Mvisor Device")
@Path("devices")
public class DeviceResource extends ControllerResource {
    /**
     * These are the JSON field names read from each lcconfig entry; the MM_ fields are only
     * demanded when a master IP is given.
     */
    private static final String LC_CONFIG = "lcconfig";
    private static final String LC_IP = "ip";
    private static final String LC_USERNAME = "username";
    private static final String LC_PASSWORD = "password";
    private static final String LC_MAC_ADDRESS = "macAddr";
    private static final String LC_VLAN = "vlan";
    private static final String MM_IP = "masterip";
    private static final String MM_USERNAME = "masteruname";
    private static final String MM_PASSWORD = "masterpswd";
    private static final String MM_CLUSTER_NAME = "clustername";
    private static final String LC_ERROR = "Error while adding LC Credential";
    private static final String MM_ERROR = "MM credentials incomplete.Username and password not provided.";
    private static final String LC_MAC_ERROR = "LC Mac Address not provided when in Cluster Mode.";
    private static final String LC_SUCCESS = "LC Credential Configuration successfull";
    private static final String LC_PARSE_ERROR = "Unable to parse ";
    private static final String ERROR_JSON_START = "{\"error\": \"";
    /**
     * Matches a comma-separated list of VLAN IDs or dash-joined pairs, such as "10,20-30"; it
     * checks only the shape, and the numeric range is checked separately.
     */
    private static final String VALID_VLAN_REGEX = "^\\d+(?:-\\d+)?(?:,\\d+(?:-\\d+)?)*$";
    private static final String INVALID_VLAN_ERROR = "Invalid Vlan value supplied";
    private static final String INVALID_VLAN_RANGE = "Invalid Vlan Range supplied";

    @Metric(op = "list devices")
    @GET
    @Produces("application/json")
    public Response listDevices() {
        return ok(DeviceProvider.list(this)).build();
    }

    @Metric(op = "get device")
    @Path("{ip_address}")
    @GET
    @Produces("application/json")
    public Response getDevice(@PathParam("ip_address")
    IpAddress ip) {
        // JAX-RS converts the path segment to IpAddress before this runs; an address with no
        // device ends in NotFoundException from DeviceProvider.get.
        return ok(DeviceProvider.get(this, ip)).build();
    }

    @Metric(op = "delete config")
    @DELETE
    @Path("configs/{session_ConfigJson}")
    @Produces("application/json")
    public Response removeConfig(@PathParam("session_ConfigJson")
    String sessionConfigJson) {
        RawDeviceMonitorConfigProvider.delete(this, sessionConfigJson);
        // The path segment is passed on as given, and the reply is 200 with no body.
        return Response.ok().build();
    }

    @Metric(op = "delete LC config")
    @DELETE
    @Path("lcconfig/{lc_Ip}")
    @Produces("application/json")
    @RsDocIgnore
    public Response removeLcConfig(@PathParam("lc_Ip")
    String lcIp) {
        // Any exception from the service, whatever its type, is answered with 400 and the LC error
        // text.
        try {
            get(MvDeviceService.class).removeLcConfig(lcIp);
        } catch (Exception e) {
            return Response.status(Status.BAD_REQUEST).entity(LC_ERROR)
                    .build();
        }
        return Response.ok().build();
    }

    @Metric(op = "update LC config")
    @Path("lcconfig")
    @PUT
    @Produces("application/json")
    @RsDocIgnore
    public Response updateLcConfig(String lcConfigJson) {
        // An empty body is rejected before parsing; otherwise PUT and POST behave identically,
        // because both go through addOrUpdateLCConfig.
        if (!lcConfigJson.isEmpty()) {
            return addOrUpdateLCConfig(lcConfigJson);
        } else {
            return Response.status(Status.BAD_REQUEST)
                    .entity("{\"error\": \"Provide Json.\"}").build();
        }
    }

    @Metric(op = "create LC config")
    @Path("lcconfig")
    @POST
    @Produces("application/json")
    @RsDocIgnore
    public Response addConfig(String lcConfigJson) {
        if (!lcConfigJson.isEmpty()) {
            return addOrUpdateLCConfig(lcConfigJson);
        } else {
            return Response.status(Status.BAD_REQUEST)
                    .entity("{\"error\": \"Provide Json.\"}").build();
        }
    }

    /**
     * Returns 200 with the success text only when every entry has passed validation and been
     * stored. The first invalid entry stops the loop with 400, and by then the entries before it
     * have already been handed to setLCConfig.
     */
    private Response addOrUpdateLCConfig(String lcConfigJson) {
        ObjectMapper map = new ObjectMapper();
        JsonNode node = null;

        try {
            node = map.readTree(lcConfigJson);
            // The root must carry an lcconfig member; a root that is not an object, such as an
            // array, has no such field and is also rejected here.
            if (!node.has(LC_CONFIG)) {
                log.error("Invalid Json");
                return Response.status(Status.BAD_REQUEST)
                        .entity("{\"error\": \"Invalid Json.\"}").build();
            }
            // An empty lcconfig skips the loop and still reports success. elements() walks the
            // items of an array, or the field values if lcconfig is an object.
            if (node.get(LC_CONFIG).size() > 0) {
                Iterator<JsonNode> i = node.get(LC_CONFIG).elements();
                while (i.hasNext()) {
                    JsonNode lcElem = i.next();
                    String mmIp = null;
                    String mmUname = null;
                    String mmPswd = null;
                    String clusterName = null;
                    MacAddress mac = null;
                    // ip, username, password and vlan are read with get(), so a missing key gives
                    // null and a NullPointerException, which the last catch turns into 400
                    // "Provide Json.". The MAC is read with path(), which gives an empty string
                    // when the key is absent.
                    String ip = IpAddress.valueOf(lcElem.get(LC_IP).asText())
                            .toString();
                    String userName = lcElem.get(LC_USERNAME).asText();
                    String password = lcElem.get(LC_PASSWORD).asText();
                    String macAddress = lcElem.path(LC_MAC_ADDRESS).asText();
                    String vlan = lcElem.get(LC_VLAN).asText();
                    if(!Pattern.matches(VALID_VLAN_REGEX,vlan)){
                        log.info("Invalid VLAN String supplied");
                        return Response.status(Status.BAD_REQUEST).entity(INVALID_VLAN_ERROR).build();   
                    }
                    log.info("VLAN String supplied is valid value");
                    /*
                     * Validate the valid Vlan RANGE
                     */
                    String[] vlanArr = vlan.split(",");
                    // Example: "10,20-30" splits into "10" and "20-30", and "20-30" splits again
                    // into 20 and 30; each number must lie between 1 and 4094. A number too long
                    // for an int makes parseInt throw, which ends in the generic 400.
                    for(String vlanItem:vlanArr){
                      if(vlanItem.contains("-")){
                          String[] vlanSubArr = vlanItem.split("-");
                          for(String vlanId:vlanSubArr){
                             Integer id = Integer.parseInt(vlanId);
                             if(id <=0 || id >= 4095){
                               log.info("Invalid VLAN range supplied");
                               return Response.status(Status.BAD_REQUEST).entity(INVALID_VLAN_RANGE).build();    
                             }
                          }
                      } else {
                          Integer id = Integer.parseInt(vlanItem);
                          if(id <=0 || id >= 4095){
                            log.info("Invalid VLAN range supplied");
                            return Response.status(Status.BAD_REQUEST).entity(INVALID_VLAN_RANGE).build(); 
                          }
                      }
                    }
                    // A non-empty master IP makes the LC MAC and both master credentials
                    // mandatory. The master username and password are read with get(), so leaving
                    // out either key, not just leaving it empty, ends in the generic 400.
                    if (lcElem.get(MM_IP) != null
                            && !lcElem.get(MM_IP).asText().isEmpty()) {
                        mmIp = IpAddress.valueOf(lcElem.get(MM_IP).asText())
                                .toString();
                        if (mmIp != null) {
                            if (macAddress.isEmpty()) {
                                log.info("LC MAC Address is empty when operating in cluster mode..");
                                return Response.status(Status.BAD_REQUEST)
                                        .entity(LC_MAC_ERROR).build();
                            }
                            if (lcElem.get(MM_USERNAME).asText().isEmpty()
                                    || lcElem.get(MM_PASSWORD).asText()
                                            .isEmpty()) {
                                log.info("MM credentials incomplete.Username and password not provided..");
                                return Response.status(Status.BAD_REQUEST)
                                        .entity(MM_ERROR).build();
                            }
                            mmUname = lcElem.get(MM_USERNAME).asText();
                            mmPswd = lcElem.get(MM_PASSWORD).asText();
                        }
                    }
                    // The cluster name is optional and independent of the master IP; an empty
                    // value is treated like an absent one and stays null.
                    if (lcElem.get(MM_CLUSTER_NAME) != null
                            && !lcElem.get(MM_CLUSTER_NAME).asText().isEmpty()) {
                        clusterName = lcElem.get(MM_CLUSTER_NAME).asText();
                    }
                    // mac stays null unless a non-empty MAC was supplied.
                    if (lcElem.get(LC_MAC_ADDRESS) != null
                            && !lcElem.get(LC_MAC_ADDRESS).asText().isEmpty()) {
                        mac = MacAddress.valueOf(macAddress);
                    }
                    // Both passwords are masked as "****" in this log line.
                    log.info(
                            "Config values from DeviceResource are {} {} {} {} {} {} {} {} {}",
                            ip, userName, "****", vlan, mac, mmIp, mmUname,
                            "****", clusterName);

                    get(MvDeviceService.class).setLCConfig(ip, userName,
                            password, mac, vlan, mmIp, mmUname, mmPswd,
                            clusterName);
                }// end of while()
            }
        } catch (JsonCodecException | JsonProcessingException e) {
            // Parse and codec errors give a JSON error body, and InvalidParameterException returns
            // its own message as plain text. Every other exception, including the null lookups
            // above, returns the same body as an empty request.
            log.error("Invalid Json String");
            return Response.status(Status.BAD_REQUEST)
                    .entity("{\"error\": \"Invalid Json.\"}").build();
        } catch(InvalidParameterException ipe){
          log.error("Invalid Parameters supplied through json...");
          return Response.status(Status.BAD_REQUEST)
                  .entity(ipe.getMessage()).build();         
        } catch (Exception e) {
            log.error("Failed to add or update LC config to database");
            return Response.status(Status.BAD_REQUEST)
                    .entity("{\"error\": \"Provide Json.\"}").build();
        }
        return Response.status(Status.OK).entity(LC_SUCCESS).build();
    }
}
