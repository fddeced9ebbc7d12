/*
 * Both methods read the device straight from the OS and never throw: a failure prints its stack
 * trace and ends in an empty string or zero. The tests expect getPhoneIP in every log's clientIp
 * field (index 12). They also expect getTotalMemorySize after "#ram:" in crash reasons.
 */
package com.ixvezo.phoneInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the BI logs, read without a Context.
 */
public class PhoneInfo {
	private static final PhoneInfo singleton = new PhoneInfo();

	public static PhoneInfo getSingleton() {
		return singleton;
	}

	/**
	 * The first non-loopback IPv4 address of the device, empty when it has none.
	 */
	public String getPhoneIP() {
		try {
			// Interfaces and addresses are taken in the order the OS lists them. An exception,
			// including one from an absent interface list, also gives the empty string.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Total memory in bytes, from MemTotal in /proc/meminfo; 0 when it can't be read.
	 */
	public long getTotalMemorySize() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemTotal:")) {
					// Only the line's digits are kept, so "MemTotal: 2048 kB" gives 2048 * 1024 =
					// 2,097,152 bytes.
					return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
