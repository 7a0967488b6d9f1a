package com.seldalor.dlhm_base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.seldalor.base_api.base.common.AssembleSdkActivityResult;
import com.seldalor.base_api.base.common.AssembleSdkPermissionResult;
import com.seldalor.base_api.base.common.IAssembleLifeCycle;
import com.seldalor.base_api.bean.SdkUserInfo;
import com.seldalor.base_api.device.IDeviceNeed;
import com.seldalor.base_api.device.IDeviceProvider;
import com.seldalor.common_utils.HmLogUtils;
import com.seldalor.dlhm_base.event.SdkEventMessage;
import com.seldalor.dlhm_base.event.SdkObserverManager;
import com.seldalor.dlhm_base.utils.GameActivityLife;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The component bus. The components are known by class name (each module may be left out of a
 * build) and are built the first time the bus is used: a static getInstance() is preferred, the
 * no-arg constructor is the fallback. Each component that is an IAssembleLifeCycle gets every
 * lifecycle call, in the table's order; one with a service name can be looked up through
 * getSystemServiceName.
 */
public class AssembleEnter {

    private static final String EVENT_ON_ACTIVITY_RESULT = "base_event_on_activity_result";
    private static final String EVENT_ON_PERMISSIONS_RESULT = "base_event_on_permissions_result";

    /**
     * {service name or null, class name}. The HTTP component comes first: its application create
     * gives every request the context it is built with.
     */
    private static final String[][] ASSEMBLES = {
            {"http_assemble", "com.seldalor.http_common.BHttpProxy"},
            {"base_assemble", "com.seldalor.dlhm_base.BaseSdkInfo"},
            {null, "com.seldalor.common_device.DeviceInfo"},
            {"netmonitor_assemble", "com.seldalor.netmonitor.NetMonitor"},
            {"statistic_assemble", "com.seldalor.dlhm_statistic.StatisticProvider"},
            {null, "com.seldalor.dlhm_logcatcol.LogCollector"},
            {null, "com.seldalor.float_window.FloatProvider"},
            {null, "com.seldalor.socket_unit.SocketEnter"},
    };

    /**
     * Built eagerly; the components load lazily through share().
     */
    private static final AssembleEnter INSTANCE = new AssembleEnter();

    /**
     * Service name to component; only table rows with a name go in.
     */
    private final Map<String, Object> mServices = new HashMap<>();
    private final List<Object> mComponents = new ArrayList<>();
    /**
     * Filled in table order, so every lifecycle call reaches components in that order.
     */
    private final List<IAssembleLifeCycle> mLifeCycles = new ArrayList<>();
    private boolean mLoaded = false;

    private AssembleEnter() {
    }

    public static AssembleEnter share() {
        // Every access goes through load, which does its work only once.
        INSTANCE.load();
        return INSTANCE;
    }

    /**
     * Synchronized: concurrent first callers wait, and only one builds the components.
     */
    private synchronized void load() {
        if (mLoaded) {
            return;
        }
        // Set first: a component that asks for the bus while being built gets the part built so far.
        mLoaded = true;
        // A row whose class is absent is skipped, so its service name stays unmapped.
        for (String[] assemble : ASSEMBLES) {
            Object component = create(assemble[1]);
            if (component == null) {
                continue;
            }
            mComponents.add(component);
            // A null service name keeps the component off the lookup map; it still gets lifecycle
            // calls.
            if (assemble[0] != null) {
                mServices.put(assemble[0], component);
            }
            if (component instanceof IAssembleLifeCycle) {
                mLifeCycles.add((IAssembleLifeCycle) component);
            }
        }
    }

    private static Object create(String className) {
        Class<?> clazz;
        try {
            // Only ClassNotFoundException means the module is absent; any failure below throws.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            HmLogUtils.d("assemble not in this build: " + className);
            return null;
        }
        try {
            // getMethod finds only public methods; the static call is invoked with a null target.
            Method getInstance = clazz.getMethod("getInstance");
            return getInstance.invoke(null);
        } catch (NoSuchMethodException e) {
            try {
                // Any failure here, including one thrown by the constructor, stops loading with
                // IllegalStateException.
                return clazz.newInstance();
            } catch (Exception ex) {
                throw new IllegalStateException("cannot build assemble " + className, ex);
            }
        } catch (Exception e) {
            // The exception leaves load with mLoaded already true, so later calls do not retry the
            // rest of the table.
            throw new IllegalStateException("cannot build assemble " + className, e);
        }
    }

    /**
     * The component registered under the name, or null.
     */
    public Object getSystemServiceName(String name) {
        // Null also when the module is absent from the build, so callers check before casting.
        return mServices.get(name);
    }

    /**
     * Hands the host's provider to the device component.
     */
    void registerDeviceNeed(IDeviceNeed need) {
        // Every component implementing IDeviceProvider receives it; with none built, nothing
        // happens.
        for (Object component : mComponents) {
            if (component instanceof IDeviceProvider) {
                ((IDeviceProvider) component).registerDeviceProvider(need);
            }
        }
    }

    public void onApplicationCreate(Application application) {
        // The observer manager gets the application before any component runs its create.
        SdkObserverManager.getInstance().setApplication(application);
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.onApplicationCreate(application);
        }
    }

    /**
     * Tells the components when the app goes to the foreground or the background.
     */
    public void openApplicationLife(Application application) {
        // Both callbacks fan out over the same component list and order as the other calls.
        new GameActivityLife(application).registerCallback(new GameActivityLife.IApplicationLife() {
            @Override
            public void onAppForeground() {
                for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
                    lifeCycle.onAppForeground();
                }
            }

            @Override
            public void onAppBackground() {
                for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
                    lifeCycle.onAppBackground();
                }
            }
        });
    }

    /**
     * The SDK's init: the Activity becomes the components' current one.
     */
    public void init(Activity activity) {
        // Only stores the Activity; no lifecycle call reaches the components here.
        BaseSdkInfo.getInstance().setContext(activity);
    }

    public void onCreate(Activity activity) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            // BaseSdkInfo sees this too and keeps the Activity as its current one.
            lifeCycle.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.onStart(activity);
        }
    }


    public void onResume(Activity activity) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.onDestroy(activity);
        }
    }

    /**
     * Goes to the components and, as the event "base_event_on_activity_result", to the observers.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            // Components hear the result before the observers do.
            lifeCycle.onActivityResult(requestCode, resultCode, data);
        }
        SdkObserverManager.getInstance().notifyObservers(new SdkEventMessage(EVENT_ON_ACTIVITY_RESULT,
                new AssembleSdkActivityResult(requestCode, resultCode, data)));
    }

    /**
     * Goes to the components and, as the event "base_event_on_permissions_result", to the
     * observers.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            // Components first, then observers, as in onActivityResult.
            lifeCycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        SdkObserverManager.getInstance().notifyObservers(new SdkEventMessage(EVENT_ON_PERMISSIONS_RESULT,
                new AssembleSdkPermissionResult(requestCode, permissions, grantResults)));
    }


    public void onLoginRep(SdkUserInfo sdkUserInfo) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            // BaseSdkInfo keeps this user, so isLogin turns true.
            lifeCycle.onLoginRep(sdkUserInfo);
        }
    }

    public void onLogout() {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            // BaseSdkInfo clears both the user and the role on this call.
            lifeCycle.onLogout();
        }
    }

    public void uploadUserData(JSONObject data) {
        for (IAssembleLifeCycle lifeCycle : mLifeCycles) {
            lifeCycle.uploadUserData(data);
        }
    }
}
