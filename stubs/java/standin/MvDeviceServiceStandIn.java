package standin;

import com.hp.mvisor.adm.dm.MvDeviceService;
import com.hp.mvisor.common.config.DeviceMonitorConfig;
import com.hp.mvisor.common.dm.Device;
import com.hp.mvisor.common.exception.dm.DeviceNotSupportedException;
import com.hp.util.ip.IpAddress;
import com.hp.util.ip.MacAddress;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the application's device service: the managed devices are the switches of the
 * network file. LC credentials and raw mirror configs are kept in memory; logging in to an LC
 * and programming a switch's mirror are not rebuilt.
 */
public class MvDeviceServiceStandIn implements MvDeviceService {

    private final Map<IpAddress, Device> devices = new LinkedHashMap<>();
    private final Map<String, List<Object>> lcConfigs = new LinkedHashMap<>();
    private final Map<IpAddress, Set<DeviceMonitorConfig>> taps = new LinkedHashMap<>();

    public MvDeviceServiceStandIn(Network network) {
        for (Network.Switch s : network.switches())
            devices.put(s.ip(), new Device(s.ip(), s.name(), s.snmpProfile()));
    }

    @Override
    public Set<Device> getAllDevices() {
        return new LinkedHashSet<>(devices.values());
    }

    @Override
    public Device getDevice(IpAddress ip) {
        return devices.get(ip);
    }

    @Override
    public synchronized void setLCConfig(String ip, String userName, String password, MacAddress mac, String vlan,
                                         String mmIp, String mmUserName, String mmPassword, String clusterName) {
        lcConfigs.put(ip, Arrays.asList(userName, password, mac, vlan, mmIp, mmUserName, mmPassword, clusterName));
    }

    @Override
    public synchronized void removeLcConfig(String lcIp) {
        if (lcConfigs.remove(lcIp) == null)
            throw new IllegalArgumentException("No LC credentials stored for " + lcIp);
    }

    @Override
    public synchronized void createTap(DeviceMonitorConfig config) {
        taps.computeIfAbsent(managed(config), ip -> new LinkedHashSet<>()).add(config);
    }

    @Override
    public synchronized void deleteTap(DeviceMonitorConfig config) {
        Set<DeviceMonitorConfig> configs = taps.get(managed(config));
        if (configs != null)
            configs.remove(config);
    }

    /** The LC credentials stored for the IP, in setLCConfig's order after the IP, or null. */
    public synchronized List<Object> lcConfig(String ip) {
        return lcConfigs.get(ip);
    }

    /** The raw configs stored for the switch. */
    public synchronized Set<DeviceMonitorConfig> taps(IpAddress switchIp) {
        return new LinkedHashSet<>(taps.getOrDefault(switchIp, Set.of()));
    }

    private IpAddress managed(DeviceMonitorConfig config) {
        if (config.switchIp() == null || !devices.containsKey(config.switchIp()))
            throw new DeviceNotSupportedException("Switch " + config.switchIp() + " is not a managed device");
        return config.switchIp();
    }
}
