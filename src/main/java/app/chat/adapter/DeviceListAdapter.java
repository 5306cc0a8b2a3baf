/*
 * Feeds a RecyclerView a two-section list of Bluetooth devices: a header, the paired devices, a
 * second header, then the discovered devices. getItemViewType, onBindViewHolder and the click
 * handlers all map positions to the two lists with the same offset arithmetic, so each result
 * depends on the size of pairedDevices at the time of the call. Discovered devices arrive one at a
 * time through addAvailableDevice, which drops duplicates and already paired devices and sends the
 * matching insert and header-change notifications. Row clicks go to four optional callbacks set
 * from outside, each given the device, its adapter position and the row holder.
 */
package app.chat.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.privitra.btchat.R;

import app.dialogs.AppUtilsKt;

import java.util.ArrayList;
import java.util.LinkedList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

public final class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Invoked with the paired device when the button is tapped on a paired row whose address
     * differs from connectedAddress; while null, the tap does nothing.
     */
    private Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onConnectClick;
    /**
     * Invoked from the button of the paired row whose address equals connectedAddress.
     */
    private Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onDisconnectClick;
    /**
     * Invoked for a click on the item view, root layout or button of a discovered-device row.
     */
    private Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onAvailableDeviceClick;
    /**
     * Invoked when the body of the connected paired row is clicked; other paired rows get no body
     * listener.
     */
    private Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onPairedDeviceClick;

    /**
     * Set to 1 in the constructor, while deviceViewType is never assigned and keeps its default of
     * 0, which keeps the two view types distinct.
     */
    private final int headerViewType;
    private int deviceViewType;
    /**
     * Discovered devices in arrival order, filled only through addAvailableDevice, so no two
     * entries share an address.
     */
    private LinkedList<BluetoothDevice> availableDevices;
    private ArrayList<BluetoothDevice> pairedDevices;
    private String connectedAddress;
    private final Context context;

    /**
     * Swaps in the caller's list without any notify call, which shifts the second header and every
     * discovered row; the caller has to refresh the adapter afterwards for the shown rows to
     * match.
     */
    public final void setPairedDevices(ArrayList<BluetoothDevice> devices) {
        this.pairedDevices = devices;
    }

    public final void setOnAvailableDeviceClick(Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onAvailableDeviceClick) {
        this.onAvailableDeviceClick = onAvailableDeviceClick;
    }

    public final void setOnPairedDeviceClick(Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onPairedDeviceClick) {
        this.onPairedDeviceClick = onPairedDeviceClick;
    }

    public final void setOnConnectClick(Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onConnectClick) {
        this.onConnectClick = onConnectClick;
    }

    public final void setOnDisconnectClick(Function3<? super BluetoothDevice, ? super Integer, ? super DeviceViewHolder, Unit> onDisconnectClick) {
        this.onDisconnectClick = onDisconnectClick;
    }

    /**
     * Sends no notify either, so the highlighted row changes only when paired rows are next bound.
     */
    public final void setConnectedAddress(String address) {
        this.connectedAddress = address;
    }

    /**
     * Ignores devices with no name, devices whose address is already in pairedDevices, and devices
     * whose address is already among the discovered ones.
     */
    public final void addAvailableDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice.getName() == null) {
            return;
        }
        // Collects paired entries sharing the address; any match means the device already appears
        // in the first section.
        ArrayList<BluetoothDevice> samePaired = new ArrayList<>();
        for (BluetoothDevice paired : this.pairedDevices) {
            if (Intrinsics.areEqual(paired.getAddress(), bluetoothDevice.getAddress())) {
                samePaired.add(paired);
            }
        }
        if (samePaired.isEmpty()) {
            boolean isFirstAvailable = false;
            // Matches existing entries by address through DeviceAddressMatcher rather than by
            // object identity.
            if (!SequencesKt.any(SequencesKt.filter(CollectionsKt.asSequence(this.availableDevices), new DeviceAddressMatcher(bluetoothDevice)))) {
                this.availableDevices.add(bluetoothDevice);
                // A discovered entry at list index i sits at adapter position i + P + 2, after
                // both headers and the P paired rows; with 2 paired devices, the first discovered
                // one lands at position 4.
                notifyItemInserted(this.availableDevices.indexOf(bluetoothDevice) + this.pairedDevices.size() + 2);
                if (this.availableDevices.size() == 1) {
                    isFirstAvailable = true;
                }
                if (isFirstAvailable) {
                    // The "available devices" header must refresh its empty message.
                    notifyItemChanged(this.pairedDevices.size() + 1);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two header rows plus one row per device, so with both lists empty the count is still 2.
        return this.availableDevices.size() + this.pairedDevices.size() + 2;
    }

    // Layout: header, paired devices, header, available devices.
    @Override
    public int getItemViewType(int position) {
        // With P paired devices the headers sit at 0 and P + 1; for P = 0 they are positions 0 and
        // 1, and every other position is a device row.
        if (position != 0 && position != this.pairedDevices.size() + 1) {
            return this.deviceViewType;
        }
        return this.headerViewType;
    }

    /**
     * Maps the position back into availableDevices by subtracting P + 2; the position is the one
     * captured when the row was bound, not one looked up at click time.
     */
    private static final void handleAvailableDeviceClick(DeviceListAdapter deviceListAdapter, int position, RecyclerView.ViewHolder viewHolder, View view) {
        try {
            Function3 callback = deviceListAdapter.onAvailableDeviceClick;
            if (callback != null) {
                BluetoothDevice bluetoothDevice = deviceListAdapter.availableDevices.get((position - deviceListAdapter.pairedDevices.size()) - 2);
                callback.invoke(bluetoothDevice, Integer.valueOf(position), viewHolder);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Paired rows start at position 1, so position - 1 indexes pairedDevices; the paired-row and
     * disconnect handlers use the same mapping.
     */
    private static final void handleConnectClick(DeviceListAdapter deviceListAdapter, int position, RecyclerView.ViewHolder viewHolder, View view) {
        try {
            Function3 callback = deviceListAdapter.onConnectClick;
            if (callback != null) {
                BluetoothDevice bluetoothDevice = deviceListAdapter.pairedDevices.get(position - 1);
                callback.invoke(bluetoothDevice, Integer.valueOf(position), viewHolder);
            }
        } catch (Exception unused) {
        }
    }

    private static final void handlePairedDeviceClick(DeviceListAdapter deviceListAdapter, int position, RecyclerView.ViewHolder viewHolder, View view) {
        try {
            Function3 callback = deviceListAdapter.onPairedDeviceClick;
            if (callback != null) {
                BluetoothDevice bluetoothDevice = deviceListAdapter.pairedDevices.get(position - 1);
                callback.invoke(bluetoothDevice, Integer.valueOf(position), viewHolder);
            }
        } catch (Exception unused) {
        }
    }

    private static final void handleDisconnectClick(DeviceListAdapter deviceListAdapter, int position, RecyclerView.ViewHolder viewHolder, View view) {
        try {
            Function3 callback = deviceListAdapter.onDisconnectClick;
            if (callback != null) {
                BluetoothDevice bluetoothDevice = deviceListAdapter.pairedDevices.get(position - 1);
                callback.invoke(bluetoothDevice, Integer.valueOf(position), viewHolder);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            TextView headerView = ((HeaderViewHolder) viewHolder).getHeaderView();
            // 0 and 8 are View.VISIBLE and View.GONE, so the empty message shows only when the
            // list belonging to that header is empty.
            int visibility = 0;
            headerView.setText(this.context.getString(position == 0 ? R.string.scan__paired_devices : R.string.available_devices));
            TextView emptyMessageView = ((HeaderViewHolder) viewHolder).getEmptyMessageView();
            if (!(position == 0 ? this.pairedDevices.isEmpty() : this.availableDevices.isEmpty())) {
                visibility = 8;
            }
            emptyMessageView.setVisibility(visibility);
        } else if (viewHolder instanceof DeviceViewHolder) {
            BluetoothDevice bluetoothDevice;
            // A recycled holder keeps the listeners of the row it showed before, so they are
            // cleared here and each branch sets its own.
            viewHolder.itemView.setOnClickListener(null);
            ((DeviceViewHolder) viewHolder).getRootLayout().setOnClickListener(null);
            // Positions 1 through P belong to paired devices; every device position after the
            // second header falls to the discovered branch.
            if (1 <= position && position < this.pairedDevices.size() + 1) {
                bluetoothDevice = this.pairedDevices.get(position - 1);
                // The connected paired row gets a disconnect button, a body click listener, an
                // accent tint and a visible connected label; other paired rows get a connect
                // button, the primary tint and a hidden label.
                if (Intrinsics.areEqual(bluetoothDevice.getAddress(), this.connectedAddress)) {
                    ((DeviceViewHolder) viewHolder).getConnectButton().setText(this.context.getString(R.string.disconnect));
                    ((DeviceViewHolder) viewHolder).getConnectButton().setOnClickListener(view -> handleDisconnectClick(this, position, viewHolder, view));
                    DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewHolder;
                    deviceViewHolder.getRootLayout().setOnClickListener(view -> handlePairedDeviceClick(this, position, viewHolder, view));
                    // mutate keeps the tint on this row's drawable instead of on constant state it
                    // may share with other backgrounds; the tint is set on every bind because
                    // holders are recycled between connected and plain rows.
                    Drawable background = DrawableCompat.wrap(((DeviceViewHolder) viewHolder).getRootLayout().getBackground()).mutate();
                    DrawableCompat.setTint(background, ContextCompat.getColor(this.context, com.module.R.color.colorAccent30Pr));
                    deviceViewHolder.getRootLayout().setBackground(background);
                    ((DeviceViewHolder) viewHolder).getConnectedLabel().setVisibility(0);
                } else {
                    ((DeviceViewHolder) viewHolder).getConnectButton().setText(this.context.getString(R.string.connect));
                    ((DeviceViewHolder) viewHolder).getConnectButton().setOnClickListener(view -> handleConnectClick(this, position, viewHolder, view));
                    Drawable background = DrawableCompat.wrap(((DeviceViewHolder) viewHolder).getRootLayout().getBackground()).mutate();
                    DrawableCompat.setTint(background, ContextCompat.getColor(this.context, com.module.R.color.colorPrimary));
                    ((DeviceViewHolder) viewHolder).getRootLayout().setBackground(background);
                    ((DeviceViewHolder) viewHolder).getConnectedLabel().setVisibility(8);
                }
            } else {
                ((DeviceViewHolder) viewHolder).getConnectButton().setText(this.context.getString(R.string.pair_capital));
                ((DeviceViewHolder) viewHolder).getConnectedLabel().setVisibility(8);
                // Available rows react to a click anywhere on the row: the item view, the root
                // layout and the connect button.
                viewHolder.itemView.setOnClickListener(view -> handleAvailableDeviceClick(this, position, viewHolder, view));
                ((DeviceViewHolder) viewHolder).getRootLayout().setOnClickListener(view -> handleAvailableDeviceClick(this, position, viewHolder, view));
                ((DeviceViewHolder) viewHolder).getConnectButton().setOnClickListener(view -> handleAvailableDeviceClick(this, position, viewHolder, view));
                DeviceViewHolder deviceViewHolder2 = (DeviceViewHolder) viewHolder;
                Drawable background = DrawableCompat.wrap(deviceViewHolder2.getRootLayout().getBackground()).mutate();
                DrawableCompat.setTint(background, ContextCompat.getColor(this.context, com.module.R.color.colorPrimary));
                deviceViewHolder2.getRootLayout().setBackground(background);
                // With P = 2, position 5 gives index 5 - 2 - 2 = 1, the second discovered device.
                bluetoothDevice = this.availableDevices.get((position - this.pairedDevices.size()) - 2);
            }
            DeviceViewHolder deviceViewHolder3 = (DeviceViewHolder) viewHolder;
            deviceViewHolder3.getNameView().setText(bluetoothDevice.getName());
            String deviceType = AppUtilsKt.getBluetoothDeviceType(this.context, bluetoothDevice);
            // Picks the icon from the type string with a hash check followed by an equals check:
            // WEARABLE_WRIST_WATCH gives the watch icon, AUDIO_VIDEO_HEADPHONES the headphone
            // icon, and any other string the mobile icon.
            deviceViewHolder3.getDeviceIcon().setImageDrawable(ContextCompat.getDrawable(this.context, deviceType.hashCode() != 266905202 ? deviceType.hashCode() != 1509183369 ? deviceType.hashCode() != 1516518969 ? R.drawable.ic_mobile : !deviceType.equals("WEARABLE_WRIST_WATCH") ? R.drawable.ic_mobile : R.drawable.ic_watch : !deviceType.equals("AUDIO_VIDEO_WEARABLE_HEADSET") ? R.drawable.ic_mobile : R.drawable.ic_mobile : !deviceType.equals("AUDIO_VIDEO_HEADPHONES") ? R.drawable.ic_mobile : R.drawable.ic_headphone));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Because deviceViewType is 0, view type 0 inflates a device row and any other value a
        // section header.
        if (viewType == this.deviceViewType) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_paired_device, viewGroup, false);
            return new DeviceViewHolder(inflate);
        }
        View inflate2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_header_devices, viewGroup, false);
        return new HeaderViewHolder(inflate2);
    }

    /**
     * Both lists start empty, so a fresh adapter shows only the two headers, each with its empty
     * message visible.
     */
    public DeviceListAdapter(Context context) {
        this.context = context;
        this.headerViewType = 1;
        this.availableDevices = new LinkedList<>();
        this.pairedDevices = new ArrayList<>();
    }

    /**
     * Holds the title and empty-message views of one section header; which section it shows is
     * decided at bind time from the position.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView emptyMessageView;
        private final TextView headerView;

        public final TextView getEmptyMessageView() {
            return this.emptyMessageView;
        }

        public final TextView getHeaderView() {
            return this.headerView;
        }

        public HeaderViewHolder(View view) {
            super(view);
            this.headerView = view.findViewById(R.id.tv_header);
            this.emptyMessageView = view.findViewById(R.id.tv_empty_message);
        }
    }

    /**
     * Looks up the row's views once at creation so binds reuse them; the same holder type serves
     * both paired and discovered rows.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView deviceIcon;
        private TextView nameView;
        private AppCompatTextView connectedLabel;
        private TextView connectButton;
        private LinearLayoutCompat rootLayout;

        public final AppCompatImageView getDeviceIcon() {
            return this.deviceIcon;
        }

        public final LinearLayoutCompat getRootLayout() {
            return this.rootLayout;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getConnectButton() {
            return this.connectButton;
        }

        public final AppCompatTextView getConnectedLabel() {
            return this.connectedLabel;
        }

        public DeviceViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tv_name);
            this.connectButton = view.findViewById(R.id.tvConnect);
            this.rootLayout = view.findViewById(R.id.llRoot);
            this.connectedLabel = view.findViewById(R.id.tvConnected);
            this.deviceIcon = view.findViewById(R.id.ivDevice);
        }
    }
}
