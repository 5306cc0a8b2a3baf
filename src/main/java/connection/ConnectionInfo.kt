package connection

/** The partner of one link: its Bluetooth address and device name. */
class ConnectionInfo(val address: String?, val deviceName: String?)
