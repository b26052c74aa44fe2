/*
 * Serves the REST resource under the admin path for users and groups, application definitions, AD
 * connection profiles, event log and anonymity mode settings, external server integration keys,
 * user logoff and the node list. Most handlers pass the request body or parameters to a provider
 * helper or to AdminService, fetched through the inherited get(), and turn the exceptions they
 * throw into HTTP statuses. When getAuthRecord() is null, user creation, login, logoff and the
 * node list instead require a server type and API key, which
 * AdminService.authenticateExternalServerRequest checks. Application creation takes either JSON or
 * a bracketed CSV list; the CSV path goes through a temporary file into importApps.
 */
package com.hp.mvisor.rs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hp.api.DuplicateIdException;
import com.hp.api.NotFoundException;
import com.hp.api.PartialSuccessException;
import com.hp.api.ServiceNotFoundException;
import com.hp.mvisor.adm.admin.AdminService;
import com.hp.mvisor.common.admin.User;
import com.hp.mvisor.common.exception.admin.DuplicateConfigEntryException;
import com.hp.mvisor.misc.admin.ExternalServerIntegrationDTO;
import com.hp.mvisor.misc.admin.UserDTO;
import com.hp.sdn.model.Node;
import com.hp.sdn.node.NodeService;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonCodecException;
import com.hp.util.perf.api.Metric;
import com.hp.util.perf.api.Perf;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

import org.apache.commons.collections.IteratorUtils;

/**
 * Handlers rely on the inherited get() for service lookup, ok() and created() for response
 * builders, uriInfo for the request URI, log, and getAuthRecord() to tell authenticated callers
 * from external servers.
 */
@Perf(name="REST Mvisor Administrator")
@Path("admin")
public class AdminResource extends ControllerResource {

    private static final String error = "{\"error\": \"";
	/**
	 * Paired with ERROR_JSON_END to wrap a message as {"error": "message"}; the message text is
	 * inserted as is.
	 */
	private static final String ERROR_JSON_START = "{\"error\": \"";
    private final static String NAMEREGEX = "^[a-zA-Z0-9]+([-a-zA-Z0-9]*)+$";
	
    private static final String ERROR_JSON_END = "\"}";

    //member names for external server integration information
    private static final String AUTHENTICATE = "authenticate";
    /**
     * Together with AUTHENTICATE these name the nested object that validateExternalServerRequest
     * reads, for example {"authenticate":{"serverType":"s","APIKey":"k"}}; the keys are matched
     * case-sensitively.
     */
    private static final String SERVER_TYPE = "serverType";
    private static final String APIKEY = "APIKey";

    /**
     * Answers one of four queries, chosen by which of the user and group parameters are present.
     */
    @Metric(op="list users")
	@Path("users")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response listUsers(@QueryParam("user") String userLogin, @QueryParam("group") String group) {
		// Group alone lists that group, user alone fetches that user, both fetch the user within
		// the group, and neither lists every user.
		if(group != null && userLogin == null)
			return listUsersByGroup(group);
		else if(group == null && userLogin != null)
			return ok(UserProvider.get(this, userLogin)).build();
		else if(group != null && userLogin != null)
			return ok(UserProvider.get(this, userLogin, group)).build();
		else 
	        return listUsers();
	}
	
	//getting users by group name
	private Response listUsersByGroup(String gName){
		// Each User returned is cast to UserDTO, so a User of any other class fails the request
		// with ClassCastException.
		final AdminService aservice = get(AdminService.class);
		final Set<User> users = aservice.getUserByGroups(gName);
	
		// A HashSet merges entries that UserDTO equality treats as equal, and the JSON list
		// follows hash order rather than any sort order.
		Set<UserDTO> usrDto = new HashSet<UserDTO>();	
		for (User usr : users)
			usrDto.add((UserDTO)usr);
		
		return ok(JSON.toJsonList(usrDto, UserDTO.class, false)).build();
	}

	/**
	 * Same conversion as listUsersByGroup, applied to every user AdminService knows.
	 */
	private Response listUsers() {
		final AdminService aservice = get(AdminService.class);
		final Set<User> users = aservice.getAllUsers();
	
		Set<UserDTO> usrDto = new HashSet<UserDTO>();	
		for (User usr : users)
			usrDto.add((UserDTO)usr);
		
		return ok(JSON.toJsonList(usrDto, UserDTO.class, false)).build();
	}
	
	@Metric(op="list groups")
    @Path("groups")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
	public Response listGroups() {
		return ok(UserProvider.listGroups(this)).build();
	}
    
    @Metric(op="get user")
	@Path("users/{username}")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getUser(@PathParam("username")String name) {
		return ok(UserProvider.get(this, name)).build();
	}	

    /**
     * Creates one or more users from a JSON body. Callers without an auth record must authenticate
     * as an external server inside the same body.
     */
    @Metric(op="create user")
	@Path("users")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response addUser(String usrJson) {
    	// These markers are matched as raw text, so the key must be followed directly by a colon:
    	// "user": passes, "user" : does not, and the body is rejected with 400.
    	String users = "\"users\":";
    	String user = "\"user\":";    
   	    // No auth record means the request came from outside a session, so the body's authenticate
   	    // block is the only credential.
   	    if(this.getAuthRecord()==null) {
    		
    		try {
				// false also covers a body with no authenticate block, or one missing serverType
				// or APIKey, so both cases give this 401.
				if(!validateExternalServerRequest(usrJson))
					return Response.status(Response.Status.UNAUTHORIZED).entity("APIKey for the particular server type is not configured in the Network Visualizer").build();
			} catch (ServiceNotFoundException e) {
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
			}  catch(AuthenticationException ae) {
    			return Response.status(Response.Status.UNAUTHORIZED).entity(ae.getMessage()).build();
    		}    		
    	}
		    	
	    	try {
	    		if(usrJson.contains(users) || usrJson.contains(user)) {
	    			UserProvider.create(this, usrJson);
	    		}
	    		else {
	    			return Response.status(Response.Status.BAD_REQUEST).entity("Invalid Json").build();
	    		}
	        } catch (PartialSuccessException pse) {
	        	// A partial success still answers 201, listing the entries that were added.
	        	return Response.status(Response.Status.CREATED).entity("Successfully added MAC Address "+pse.successes().toString()).build();
	        } catch(DuplicateConfigEntryException ex) {
	        	// A duplicate entry answers 200 with the exception message, not an error status.
	        	return Response.status(Response.Status.OK).entity(ex.getMessage()).build();
	        } catch (JsonCodecException je) {
	        	return Response.status(Response.Status.BAD_REQUEST).entity(je.getMessage()).build();
	        }
	        // Full success answers 201, with the request URI as the location.
	        return created(uriInfo.getAbsolutePath()).build();
	}
    
    /**
     * Passes an uploaded CSV stream to AdminService.importUsers. Failures are printed to stderr
     * and the method still builds a 201 response.
     */
    private Response importUsers(InputStream fileStream) {
    	String filename = "importusers.csv";
		try {
			final AdminService aservice = get(AdminService.class);
			aservice.importUsers(fileStream);
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String responseBody = "{\"filename\":\"filename\"}";
		return created(URI.create(uriInfo.getAbsolutePath() + "/" + filename), responseBody).build();
	}

    /**
     * Answers 200 whenever UserProvider.update returns; any exception it throws propagates to the
     * framework.
     */
    @Metric(op="update user")
	@PUT
	@Path("users/{user_name}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateUser(@PathParam("user_name") String userName, String usrJson) {
		UserProvider.update(this, userName, usrJson);
		return Response.ok().build();
	}

    
    @Metric(op="delete User")
	@DELETE
	@Path("users/{user_name}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response removeUser(@PathParam("user_name") String userName) {
        // The provider builds the response itself, so the status for a missing user is decided
        // there.
        return UserProvider.delete(this, userName);
    }

	@Metric(op="list applications")
    @Path("applications")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
	public Response listApps() {
		return ok(ApplicationProvider.list(this)).build();
	}
    
    @Metric(op="get application")
	@Path("applications/{appname}")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getApp(@PathParam("appname")String name) {
		return ok(ApplicationProvider.get(this, name)).build();
	}	

    @Metric(op="add application")
	@Path("applications")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response createApp(String appJson) {
    	try {
    		// A body containing ':', or too short to hold a list, is treated as JSON. Any other body is
    		// taken as a flat CSV list whose first and last characters are stripped: "[web,tcp,80]"
    		// becomes web,tcp,80.
    		if(appJson.contains(":") || appJson.length() < 2) {
    			ApplicationProvider.create(this, appJson);
    		}
    		else {
    			try {
    				// substring(1, length - 1) removes the surrounding bracket pair before the
    				// list is split.
    				writeAppDataToCSVFile(appJson.substring(1, appJson.length() - 1));
    			} catch(UnsupportedOperationException e) {
    				// Validation failures from writeAppDataToCSVFile surface here as 406. A failed
    				// write or import fails the request instead.
    				ResponseBuilder builder = Response.status(Response.Status.NOT_ACCEPTABLE);
    				log.info("cannot imports apps with null/empty values");
    				return builder.build();
    			}
    		}
        } catch (DuplicateConfigEntryException ex) {
            throw new DuplicateIdException(ex.getMessage(), ex);
        }
        return created(uriInfo.getAbsolutePath()).build();
	}
    
    /**
     * Rows are name, protocol, port triples written under a fixed header to a temporary file of
     * their own, then imported through importApps. For example, "web,tcp,80,dns,udp,53"
     * gives 6 tokens and two rows.
     */
    private void writeAppDataToCSVFile(String appJson) {
    	Writer writer = null;
		String headers = "name,ip_proto,port";
		// split drops trailing empty strings, so "web,tcp," yields two tokens and fails the
		// multiple-of-three check. Empty strings in the middle are kept.
		String[] tokens = appJson.split(",");
		FileInputStream fis = null;
		File temp = null;
		try {
			// Each call gets a new uniquely named file in the default temporary directory, so
			// concurrent requests do not share a file.
			temp = File.createTempFile("importapps", ".csv");
			writer = new BufferedWriter(getOutStream(temp));
			// The header is written before validation, so a bad triple can stop the loop after
			// some rows are already written. The inner finally still closes the writer.
			try {
				writer.write(headers);
				writer.write("\n");
				// A count that is not a multiple of three rejects the whole list; for example, 7
				// tokens raises this exception, which createApp turns into 406.
				if(tokens.length % 3 != 0) {
					throw new UnsupportedOperationException("number of parameters sent as csv string is invalid"); 
				}
				for(int i =0; i<tokens.length;i=i+3) {
					if(tokens[i] == null) {
						throw new UnsupportedOperationException("Application name cannot be null");
					}
					// An empty name, as in ",tcp,80", is rejected before anything else in its row
					// is written.
					if(tokens[i].isEmpty()) {
						throw new UnsupportedOperationException("Application name cannot be empty string");
					}
					writer.write(tokens[i]);
					writer.write(",");
					// The protocol must be tcp, udp or sctp in any letter case. It is written
					// exactly as sent, so "TCP" stays upper case in the file.
					if(!(tokens[i+1].equalsIgnoreCase("tcp") || tokens[i+1].equalsIgnoreCase("udp") || tokens[i+1].equalsIgnoreCase("sctp"))) {
						throw new UnsupportedOperationException("Invalid IP Protocol");
					}
					writer.write(tokens[i+1]);
					writer.write(",");
					// The port token is copied without parsing, so its range is not checked here.
					if(tokens[i+2] == null) {
						throw new UnsupportedOperationException("Please provide port number in range 1-65535");
					}
					writer.write(tokens[i+2]);
					writer.write("\n");
				}			
			} finally {
				// Closing flushes the buffered rows, and this must happen before the file is
				// reopened for reading below.
				writer.close();
			}
			
			// The file is read back in full and imported. The Response that importApps returns is
			// discarded, so this method signals failure only by throwing.
			fis = new FileInputStream(temp);
			importApps(fis);


		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// I/O failures are wrapped in an unchecked exception so they can leave a method that
			// declares no checked exceptions.
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}  finally {
			   // Runs on success and on every exception, closing the read stream and deleting the
			   // temporary file. A validation exception still passes through to createApp
			   // afterwards.
			   try {
			      if(fis != null)
			         fis.close();
			      if(temp != null)
			    	  temp.delete();
			   } catch (IOException e) {
			      e.printStackTrace();
			   }
			}
	}
    
    private OutputStreamWriter getOutStream(File file)
			throws FileNotFoundException {
		// Uses the JVM default charset, so the bytes written for non-ASCII names depend on the
		// platform setting.
		return new OutputStreamWriter(new FileOutputStream(file), Charset.defaultCharset());
	}
    
    /**
     * Imports application rows from a CSV stream through AdminService.importL7Apps. It prints and
     * rethrows any failure, so the exception reaches the caller.
     */
    private Response importApps(InputStream fileStream) {
    	String filename = "importapps.csv";
		try {
			final AdminService aservice = get(AdminService.class);
			aservice.importL7Apps(fileStream);
		} catch (ServiceNotFoundException e) {
			e.printStackTrace();
			// Rethrown unchanged; the precise rethrow lets the broad catch below compile without a
			// throws clause, because only unchecked exceptions can reach it.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		String responseBody = "{\"filename\":\"filename\"}";
		return created(URI.create(uriInfo.getAbsolutePath() + "/" + filename), responseBody).build();
	}
    
    @Metric(op="update application")
   	@Path("applications/{app_name}")
   	@PUT
   	@Produces(MediaType.APPLICATION_JSON)
   	public Response updateApp(@PathParam("app_name") String appName, String appJson) {
       	// An IllegalStateException from the provider becomes an IllegalArgumentException carrying
       	// only the fixed key "can_not_update_name"; the original exception is not attached.
       	try {
           	ApplicationProvider.update(this, appName, appJson);
   		} 
       	catch(IllegalStateException ex) {
   			throw new IllegalArgumentException("can_not_update_name");
   		}    	
       	return Response.ok().build();
       }
	   
    
    @Metric(op="remove application")
	@Path("applications/{app_name}")
	@DELETE
	@Produces(MediaType.APPLICATION_JSON)
	public Response deleteApp(@PathParam("app_name")String appName) {
		return ApplicationProvider.delete(this, appName);
	}   
	
	/**
	 * Creates an AD connection profile. A duplicate rethrows as DuplicateIdException, bad JSON or
	 * an invalid parameter answers 400, and NotFoundException answers 406.
	 */
	@Metric(op="create AD profile")
    @Path("ad_profiles")
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    public Response createADProfile(String ldapProfileJson)
    {
    	try{
	            ADConnectSettingProvider.create(this, ldapProfileJson);
        }
        catch (DuplicateConfigEntryException ex) {
            throw new DuplicateIdException(ex.getMessage(), ex);
        }
        catch (JsonCodecException je) {
        	return Response.status(Response.Status.BAD_REQUEST).entity(je.getMessage()).build();
        }
        catch(InvalidParameterException ipe) {
        	return Response.status(Response.Status.BAD_REQUEST).entity(ipe.getMessage()).build();
        }
        catch(NotFoundException nfe) {
        	return Response.status(Response.Status.NOT_ACCEPTABLE).entity(nfe.getMessage()).build();
        }
        return created(uriInfo.getAbsolutePath()).build();
	}
	
	@Metric(op="get AD connection profile")
	@Path("ad_profiles")
	@GET
	@Produces(MediaType.APPLICATION_JSON)
	public Response getLdapProfiles(@QueryParam("profile_name") String profile_name)
	{
        	// With no profile_name every profile is listed; otherwise only the named one is
        	// returned, or 404 if it does not exist.
        	if(profile_name == null)
        		return Response.ok(ADConnectSettingProvider.list(this)).build();
        	try {
                return Response.ok(ADConnectSettingProvider.getProfile(this, profile_name)).build();   
			} catch (NotFoundException ne) {
				return Response.status(Response.Status.NOT_FOUND).entity(ne.getMessage()).build();   
			}
	}
	
	@Metric(op="delete ldap profile")
	@DELETE
	@Path("ad_profiles/{profile_name}")
    @Produces(MediaType.APPLICATION_JSON)
	public Response removeLdapProfile(@PathParam("profile_name") String profileName)
	{
		// Deletes by name; a missing profile gives 404, and success gives an empty 200.
		try{
			ADConnectSettingProvider.delete(this, profileName);
			
		} catch (NotFoundException ne) {
			return Response.status(Response.Status.NOT_FOUND).entity(ne.getMessage()).build();   
		}
		return Response.ok().build();
	}
	
	@Metric(op="add eventlog configuration")
	@POST
	@Path("eventlogs/config")
	@Produces(MediaType.APPLICATION_JSON)
	  public Response addEventlogConfiguration(String eventlogConfigJson) {
		// An empty body is rejected with 400 before any parsing, and malformed JSON also gives
		// 400, each with its own message.
		if (!eventlogConfigJson.isEmpty()) {
			try {
				EventlogConfigProvider.create(this, eventlogConfigJson);
			} catch (JsonCodecException e) {
				return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid Json.\"}").build();
			}
			return created(uriInfo.getAbsolutePath()).build();
		} else {
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Provide Json.\"}").build();
		}
	  }
	
	@Metric(op = "get eventlogConfig")
	  @Path("eventlogs/config")
	  @GET
	  @Produces(MediaType.APPLICATION_JSON)
	  public Response getEventlogConfig() {
		try {
			// Returns the stored event log configuration, or 404 with a JSON error when there is
			// none.
			return ok(EventlogConfigProvider.getEventlogConfig(this)).build();
		} catch (NotFoundException e) {
			return Response.status(Response.Status.NOT_FOUND)
					.entity("{\"error\": \"Eventlogconfig not found.\"}").build();
		}
	  }
	
	@Metric(op="add anonymity mode configuration")
	@POST
	@Path("anonymity/config")
	@Produces(MediaType.APPLICATION_JSON)
	  public Response addAnonymityModeConfiguration(String anonymityModeConfigJson) {
		// The catches are checked in order: malformed JSON and invalid parameters keep their own
		// 400 messages, and only the remaining exceptions reach the general catch below.
		if (!anonymityModeConfigJson.isEmpty()) {
			try {
				AnonymityModeProvider.create(this, anonymityModeConfigJson);
			} catch (JsonCodecException e) {
				return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid Json.\"}").build();
			}
			catch(InvalidParameterException ipe) {
	        	return Response.status(Response.Status.BAD_REQUEST).entity(ipe.getMessage()).build();
	        }
			
			catch (Exception e) {
				// Every other provider failure is reported with this fixed message about remaining
				// sessions, whatever its actual cause.
				return Response.status(Response.Status.BAD_REQUEST)
						.entity("{\"error\": \" Unable to enable Or disable anonymity mode, as some sessions still exist."
								+ "\"}")
						.build();
			}
			return created(uriInfo.getAbsolutePath()).build();
		} else {
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Provide Json.\"}").build();
		}
	  }

	@Metric(op = "get AnonymityLogConfig")
	  @Path("anonymity/config")
	  @GET
	  @Produces(MediaType.APPLICATION_JSON)
	  public Response getAnonymityModeConfig() {
		try {
			// Returns the anonymity mode configuration, or 404 with a JSON error when none is
			// stored.
			return ok(AnonymityModeProvider.getAnonymityLogConfig(this)).build();
		} catch (NotFoundException e) {
			return Response.status(Response.Status.NOT_FOUND)
					.entity("{\"error\": \"AnonymityModeconfig not found.\"}").build();
		}
	  }
	
	@Metric(op="add external server integration information")
  @POST
  @Path("externalServerIntegration")
  @Produces(MediaType.APPLICATION_JSON)
    public Response addExternalServerauthenticationInfo(String externalServerAuthorizationJSON) {
 
		// Stores or replaces integration information for one external server. The body is parsed
		// into ExternalServerIntegrationDTO before AdminService is called.
		if (externalServerAuthorizationJSON.isEmpty()) {
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Provide Json.\"}").build();
		}
		ExternalServerIntegrationDTO externalServerIntegrationInfo = null;
		try {
			externalServerIntegrationInfo = JSON.fromJson(externalServerAuthorizationJSON,
					ExternalServerIntegrationDTO.class);
			final AdminService adminService = get(AdminService.class);
			adminService.addorUpdateExternalServerIntegrationInfo(externalServerIntegrationInfo);
		} catch(InvalidParameterException ipe) {
			// The InvalidParameterException message is wrapped as a JSON error object; JSON decode
			// failures and all other exceptions get fixed 400 messages.
			return Response.status(Response.Status.BAD_REQUEST).entity(ERROR_JSON_START + ipe.getMessage() + ERROR_JSON_END).build();
		} catch (JsonCodecException e) {
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Invalid Json.\"}").build();
		} catch(Exception e) {
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Error while handling the external server add or update request.\"}").build();
		}
			
		// The 201 response echoes the request body as its entity, with the location set to the
		// request URI plus a trailing slash.
		return created(URI.create(uriInfo.getAbsolutePath() + "/"), externalServerAuthorizationJSON).build();
	}
	
	@Metric(op = "Get External Server integration information")
	@GET
	@Path("externalServerIntegration")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getExternalServerauthenticationInfo() {
		
		List<ExternalServerIntegrationDTO> externalServerIntegrationInfo = null;
		try {
			final AdminService adminService = get(AdminService.class);
			externalServerIntegrationInfo = adminService.getExternalServerIntegrationInfo();

			// A null list from AdminService is answered with a single empty DTO object rather than
			// a JSON array, so clients can receive either shape.
			if(externalServerIntegrationInfo!=null)
				return ok(JSON.toJsonList(externalServerIntegrationInfo,ExternalServerIntegrationDTO.class, false)).build();
			else
				return ok(JSON.toJson(new ExternalServerIntegrationDTO(), false)).build();
			
		} catch (JsonCodecException je) {
			return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Error while getting external server integration information.\"}").build();
		} catch (ServiceNotFoundException se) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity("{\"error\": \"Error while getting external server integration information.\"}").build();
		}
	}
	
	
	@Metric(op = "Delete External Server integration information")
	 @DELETE
	 @Path("externalServerIntegration/{serverType}")
	 @Produces(MediaType.APPLICATION_JSON)
	 public Response deleteExternalServerauthenticationInfo(@PathParam("serverType") String serverType) {
		 
		try 	{
			 final AdminService adminService = get(AdminService.class);
			 // true answers 200 with {"success":"true"}, an unknown server type throws
			 // NotFoundException and answers 404, and false falls through to the 400 below.
			 if(adminService.deleteExternalServerIntegrationInfo(serverType)) {
				 return Response.status(Response.Status.OK).entity("{\"success\":\"true\"}").build();
			 }
			 
		 } catch (NotFoundException nfe) {
			 return Response.status(Response.Status.NOT_FOUND).entity("{\"error\": \"" + nfe.getMessage() + "\"}").build();
		 }
		 			
		return Response.status(Response.Status.BAD_REQUEST).entity("{\"error\": \"Error while deleting external server integration information.\"}").build();
	 }


	/*create a user*/
	@Metric(op="create user")
	@Path("user/login")
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	public Response userLogin(String usrJson) {
    	// The flow matches addUser step for step on the user/login path, including the raw-text
    	// key check, the external-server check and the status chosen for each exception.
    	String users = "\"users\":";
    	String user = "\"user\":";    
   	    if(this.getAuthRecord()==null) {
    		
    		try {
				if(!validateExternalServerRequest(usrJson))
					return Response.status(Response.Status.UNAUTHORIZED).entity("APIKey for the particular server type is not configured in the Network Visualizer").build();
			} catch (ServiceNotFoundException e) {
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
			}  catch(AuthenticationException ae) {
    			return Response.status(Response.Status.UNAUTHORIZED).entity(ae.getMessage()).build();
    		}    		
    	}
		    	
	    	try {
	    		if(usrJson.contains(users) || usrJson.contains(user)) {
	    			UserProvider.create(this, usrJson);
	    		}
	    		else {
	    			return Response.status(Response.Status.BAD_REQUEST).entity("Invalid Json").build();
	    		}
	        } catch (PartialSuccessException pse) {
	        	return Response.status(Response.Status.CREATED).entity("Successfully added MAC Address "+pse.successes().toString()).build();
	        } catch(DuplicateConfigEntryException ex) {
	        	return Response.status(Response.Status.OK).entity(ex.getMessage()).build();
	        } catch (JsonCodecException je) {
	        	return Response.status(Response.Status.BAD_REQUEST).entity(je.getMessage()).build();
	        }
	        return created(uriInfo.getAbsolutePath()).build();
	}
	
	
	
	@Metric(op = "notify on logoff event")
	 @DELETE
	 @Path("user/logoff")
	 @Produces(MediaType.APPLICATION_JSON)
	 public Response removeUserMac (String userlogoffJson) {
		// The body is parsed before the caller is checked, so malformed JSON fails with
		// IllegalArgumentException even for a caller that has not authenticated.
		ObjectMapper map = new ObjectMapper();
		JsonNode node = null;
		try {
			node = map.readTree(userlogoffJson);
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to parse " + userlogoffJson + ": " + e.getMessage(), e);
		}
		 
		 // An external server calling without a session must include the authenticate block in
		 // this same body.
		 if(this.getAuthRecord()==null) {    		
	    		try {
					if(!validateExternalServerRequest(userlogoffJson))
						return Response.status(Response.Status.UNAUTHORIZED).entity("APIKey for the particular server type is not configured in the Network Visualizer").build();
				} catch (ServiceNotFoundException e) {
					return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
				}  catch(AuthenticationException ae) {
	    			return Response.status(Response.Status.UNAUTHORIZED).entity(ae.getMessage()).build();
	    		}    		
    	}
		 
		// The body must hold {"user":{"name":"n","mac":"m"}}; if the user object or either field
		// is missing, the answer is 400.
		if (!node.has("user")
				|| node.get("user") == null) {
			return Response
					.status(Response.Status.BAD_REQUEST)
					.entity("{\"error\": \"Invalid Json\"}").build();
		}

		
		if ((!node.get("user").has("name"))
				|| (!node.get("user").has("mac"))
				|| (node.get("user").get("name") == null)
				|| (node.get("user").get("mac") == null)) {
			return Response
					.status(Response.Status.BAD_REQUEST)
					.entity("{\"error\": \"Invalid Json\"}").build();
		}

		try {
			final AdminService adminService = get(AdminService.class);
			// textValue() gives null for non-text nodes, so a numeric mac such as 5 reaches
			// logoffUser as null. true answers 200 "Success", and false answers 404.
			if(adminService.logoffUser(node.get("user").get("name").textValue(), node.get("user").get("mac").textValue()))
				return Response.status(javax.ws.rs.core.Response.Status.OK).entity("Success")
						.build();
			else
				return Response.status(javax.ws.rs.core.Response.Status.NOT_FOUND)
						.entity("{\"error\": \"User-Mac address does not exist\"}").build();
		} catch (ServiceNotFoundException se) {
			return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
		} catch (NotFoundException nfe) {
			return Response.status(Response.Status.NOT_FOUND)
					.entity("{\"error\": \"" + nfe.getMessage() + "\"}").build();
		} catch (Exception e) {
			// Any other exception from the logoff is reported as 400 with a fixed message.
			return Response.status(Response.Status.BAD_REQUEST)
					.entity("{\"error\": \"Error while deleting the user\"}").build();
		}
		 
	 }
	 
	 /**
	  * Unlike the body-based endpoints, an external server here passes serverType and apiKey as
	  * query parameters, and an AuthenticationException answers 400, not 401.
	  */
	 @Metric(op="Get Nodes information")
	 @GET
	 @Path("nodes")
	 @Produces(MediaType.APPLICATION_JSON)
	 
	 public Response getNodesFromNodeManager(@QueryParam("serverType") String serverType, @QueryParam("apiKey") String apiKey) {
		 
		 if(this.getAuthRecord()==null) {    		
	    		
			 // This check applies only to callers without an auth record; authenticated callers
			 // skip it and need neither parameter.
			 if(serverType == null || apiKey == null)
				 return Response.status(Response.Status.BAD_REQUEST).entity("One or both the required parameters is/are empty").build();
			 try {
				 final AdminService adminService = get(AdminService.class);
				 
				if(!adminService.authenticateExternalServerRequest(serverType, apiKey))
					return Response.status(Response.Status.UNAUTHORIZED).entity("APIKey for the particular server type is not configured in the Network Visualizer").build();
			} catch (ServiceNotFoundException e) {
				return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
			}  catch(AuthenticationException ae) {
    			return Response.status(Response.Status.BAD_REQUEST).entity(ae.getMessage()).build();
    		}    		
    	}
		 
		 final NodeService nodeService = get(NodeService.class);
         Iterator<Node> nodes = nodeService.getNodes();
         // The node iterator is drained into a list in one pass so it can be serialized as a JSON
         // array.
         List<Node> nodeList = IteratorUtils.toList(nodes);
      
		 return ok(JSON.toJsonList(nodeList, Node.class, false)).build();
	 }
	 
	 /**
	  * Returns true only when the body holds an authenticate object with both serverType and
	  * APIKey and AdminService accepts that pair; any other body gives false rather than an
	  * exception.
	  */
	 private boolean validateExternalServerRequest(String userJson) throws ServiceNotFoundException, AuthenticationException {
			ObjectMapper map = new ObjectMapper();
			JsonNode node = null;
			try {
				node = map.readTree(userJson);
			} catch (IOException e) {
				// A parse failure becomes IllegalArgumentException with the body and parser
				// message in its text; the cause is not attached.
				throw new IllegalArgumentException("Unable to parse " + userJson + ": " + e.getMessage());
			}
			
			// has() is false on non-object nodes, so an authenticate value that is a string or
			// number also leads to false.
			if(node.has(AUTHENTICATE) && node.get(AUTHENTICATE).has(SERVER_TYPE) && node.get(AUTHENTICATE).has(APIKEY)) {
				try {
					final AdminService adminService = get(AdminService.class);
					return adminService.authenticateExternalServerRequest(node.get(AUTHENTICATE).get(SERVER_TYPE).textValue(), 
													node.get(AUTHENTICATE).get(APIKEY).textValue());
				} catch(AuthenticationException ae) {
	    			// A new exception is thrown carrying only the message, so the original stack
	    			// trace is not kept.
	    			throw new AuthenticationException(ae.getMessage());
	    		}
			}
			     
			return false;
		}

}
