/*
 * Holds a parsed module configuration: a version string and components grouped two levels deep,
 * first by channel and then by module. Sorted maps make iteration follow key order. The parser
 * creates one instance and adds each component as its element closes.
 */
package com.solrotra.sdk.oversea.na.core;

import java.util.SortedMap;
import java.util.TreeMap;

final class RSModuleConfig {

    private String version;

    private SortedMap<String, SortedMap<String, RSComponent>> supportedComponents = new TreeMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public SortedMap<String, SortedMap<String, RSComponent>> getSupportedComponents() {
        return supportedComponents;
    }

    public void setSupportedComponents(SortedMap<String, SortedMap<String, RSComponent>> supportedComponents) {
        this.supportedComponents = supportedComponents;
    }

    /**
     * Null is ignored. A later component with the same channel and module replaces the earlier
     * one, so two entries for channel "a" and module "pay" leave only the second. A null channel
     * or module makes the TreeMap throw NullPointerException.
     */
    public void addComponent(RSComponent component) {
        if (component == null) {
            return;
        }

        String channelId = component.getChannel();
        if (supportedComponents.containsKey(channelId)){
            supportedComponents.get(channelId).put(component.getModule(), component);
        } else {
            SortedMap<String, RSComponent> components = new TreeMap<>();
            components.put(component.getModule(), component);
            supportedComponents.put(channelId, components);
        }
    }

    @Override
    public String toString() {
        return "RSModuleConfig{" +
                "version='" + version + '\'' +
                ", supportedComponents=" + supportedComponents +
                '}';
    }
}
