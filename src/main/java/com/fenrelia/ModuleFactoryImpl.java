/*
 * Supplies, as fully qualified class names, the modules to load and their nested Dispatcher
 * classes. Both lists are built in the same order, so entry i of one matches entry i of the other.
 */
package com.fenrelia;

import com.fenrelia.base.IModuleFactory;

import java.util.ArrayList;
import java.util.List;

class ModuleFactoryImpl implements IModuleFactory {

    @Override
    public List<String> loadModules() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        List<String> modules = new ArrayList<String>();
        modules.add("com.fenrelia.ChannelProxyModule");
        modules.add("com.fenrelia.DeviceInfoModule");
        modules.add("com.fenrelia.FileModule");
        modules.add("com.fenrelia.FrameworkModule");
        modules.add("com.fenrelia.custom.CustomManager");
        modules.add("com.fenrelia.recognition.IatManager");
        modules.add("com.fenrelia.voice.VoiceManager");
        modules.add("com.fenrelia.buglylib.BuglyModule");
        return modules;
    }

    @Override
    public List<String> loadDispatchers() {
        // Each entry is the matching module name plus $Dispatcher, the binary-name form of a
        // nested class.
        List<String> dispatchers = new ArrayList<String>();
        dispatchers.add("com.fenrelia.ChannelProxyModule$Dispatcher");
        dispatchers.add("com.fenrelia.DeviceInfoModule$Dispatcher");
        dispatchers.add("com.fenrelia.FileModule$Dispatcher");
        dispatchers.add("com.fenrelia.FrameworkModule$Dispatcher");
        dispatchers.add("com.fenrelia.custom.CustomManager$Dispatcher");
        dispatchers.add("com.fenrelia.recognition.IatManager$Dispatcher");
        dispatchers.add("com.fenrelia.voice.VoiceManager$Dispatcher");
        dispatchers.add("com.fenrelia.buglylib.BuglyModule$Dispatcher");
        return dispatchers;
    }
}
