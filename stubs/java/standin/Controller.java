package standin;

import com.hp.mvisor.rs.DocProvider;
import com.hp.mvisor.rs.JsonProvider;
import com.hp.mvisor.rs.ServiceAssistant;
import com.hp.of.ctl.ControllerService;
import com.hp.sdn.device.DeviceService;
import com.hp.sdn.driver.KeyService;
import com.hp.sdn.node.NodeService;
import com.hp.sdn.rs.misc.ServiceLocator;
import com.hp.sdn.teamcs.TeamControllerService;
import com.hp.util.json.JSON;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

/**
 * Stand-in for the SDN controller that hosts the bundle. It does the controller's part and no
 * more: it registers the controller's own services (built on the network file), hands the
 * application's service stand-ins to ServiceAssistant's bind methods, activates JsonProvider,
 * creates DocProvider and serves the resources of com.hp.mvisor.rs on 127.0.0.1.
 * Settings: -Dcontroller.port=N (8080), -Dcontroller.network=FILE (stubs/network.json).
 */
public final class Controller {

    /** The package of the application's service interfaces that ServiceAssistant binds. */
    private static final String SERVICE_PACKAGE = "com.hp.mvisor.adm.";

    private static final ControllerJsonFactory OWN_CODECS = new ControllerJsonFactory();
    private static final List<Object[]> BOUND = new ArrayList<>();
    private static final List<Object[]> REGISTERED = new ArrayList<>();
    private static HttpServer server;
    private static ServiceAssistant assistant;
    private static JsonProvider jsonProvider;

    private Controller() {
    }

    public static void main(String[] args) throws Exception {
        URI uri = start(Integer.getInteger("controller.port", 8080));
        Runtime.getRuntime().addShutdownHook(new Thread(Controller::stop));
        System.out.println("Serving " + uri + " ; Ctrl-C stops");
        Thread.currentThread().join();
    }

    /** Starts the controller's part on the port (0: any free one) and answers the base URI. */
    public static synchronized URI start(int port) throws Exception {
        Network network = Network.load(Path.of(System.getProperty("controller.network", "stubs/network.json")));
        register(NodeService.class, network);
        register(DeviceService.class, network);
        register(ControllerService.class, network);
        register(TeamControllerService.class, network);
        register(KeyService.class, new KeyServiceStandIn());
        JSON.registerFactory(OWN_CODECS);

        assistant = new ServiceAssistant();
        for (Object service : applicationServices(network))
            for (Class<?> type : service.getClass().getInterfaces())
                if (type.getName().startsWith(SERVICE_PACKAGE)) {
                    call(assistant, "bind" + type.getSimpleName(), new Class<?>[]{type, Map.class}, service, Map.of());
                    BOUND.add(new Object[]{type, service});
                }

        // The component annotations are kept in the class files only; the component runtime
        // reads the method names from the descriptor built from them, as done here.
        jsonProvider = new JsonProvider();
        call(jsonProvider, "startup", new Class<?>[0]);
        new DocProvider();

        ResourceConfig config = new ResourceConfig().packages("com.hp.mvisor.rs").register(ErrorMapper.class);
        server = JdkHttpServerFactory.createHttpServer(URI.create("http://127.0.0.1:" + port + "/"), config);
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Stops serving, deactivates JsonProvider and unbinds and unregisters every service. */
    public static synchronized void stop() {
        if (server == null)
            return;
        server.stop(0);
        server = null;
        try {
            call(jsonProvider, "shutdown", new Class<?>[0]);
            for (Object[] b : BOUND)
                call(assistant, "unbind" + ((Class<?>) b[0]).getSimpleName(), new Class<?>[]{(Class<?>) b[0]}, b[1]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        BOUND.clear();
        for (Object[] r : REGISTERED)
            unregister((Class<?>) r[0], r[1]);
        REGISTERED.clear();
        JSON.unregisterFactory(OWN_CODECS);
    }

    /** The application's service stand-ins, each bound under every service interface it has. */
    private static List<Object> applicationServices(Network network) {
        EndpointServiceStandIn endpoints = new EndpointServiceStandIn();
        MonitorServiceStandIn monitor = new MonitorServiceStandIn(network);
        AdminServiceStandIn admin = new AdminServiceStandIn(endpoints, monitor);
        monitor.users = admin;
        AgentServiceStandIn agents = new AgentServiceStandIn(monitor);
        return List.of(admin, endpoints, monitor, agents, new MvDeviceServiceStandIn(network),
                new StatsServiceStandIn(monitor, agents), new EventServiceStandIn(network),
                new TopologyServiceStandIn(network, admin, monitor));
    }

    private static <T> void register(Class<T> type, T service) {
        ServiceLocator.INSTANCE.register(type, service, Map.of());
        REGISTERED.add(new Object[]{type, service});
    }

    @SuppressWarnings("unchecked")
    private static <T> void unregister(Class<T> type, Object service) {
        ServiceLocator.INSTANCE.unregister(type, (T) service);
    }

    private static void call(Object target, String name, Class<?>[] types, Object... args)
            throws ReflectiveOperationException {
        Method m = target.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(target, args);
    }
}
