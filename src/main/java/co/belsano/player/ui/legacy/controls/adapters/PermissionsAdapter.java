/*
 * Shows permission descriptors in a RecyclerView, one row per entry. Each bind colors a side
 * stripe by whether the permission is mandatory. It also shows a lock or unlock icon, tinted gray
 * or green by whether the permission is granted. Each row is wired to report its permission id to
 * the OnPermissionRequested callback. updatePermissionList replaces the backing list and redraws
 * every row.
 */
package co.belsano.player.ui.legacy.controls.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.belsano.R;
import co.belsano.player.ui.legacy.utils.PermissionDescriptor;

import java.util.ArrayList;

public class PermissionsAdapter extends RecyclerView.Adapter<PermissionsAdapter.PermissionViewHolder> {
  private ArrayList<PermissionDescriptor> permissions;
  private Context context;

  public interface OnPermissionRequested {
    void onPermissionRequested(int permissionId);
  }

  private OnPermissionRequested onPermissionRequested;

  public PermissionsAdapter(ArrayList<PermissionDescriptor> pending, Context context, OnPermissionRequested onPermissionRequested) {
    permissions = pending;
    this.context = context;
    this.onPermissionRequested = onPermissionRequested;
  }

  @Override
  public PermissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_permission, parent, false);

    return new PermissionViewHolder(viewItem);
  }

  @Override
  public void onBindViewHolder(PermissionViewHolder holder, int position) {
    // With an empty list there is no item at any position, so binding is skipped rather than
    // calling get.
    if (permissions.isEmpty()) return;

    PermissionDescriptor descriptor = permissions.get(position);

    boolean isMandatory = descriptor.isMandatory();
    String description = descriptor.getDescription();
    boolean isGranted = descriptor.isGranted();

    int mandatoryColor = ContextCompat.getColor(context, isMandatory ? R.color.color_permission_mandatory : R.color.color_permission_optional);
    int statusBgColor = ContextCompat.getColor(context, isGranted ? R.color.green : R.color.gray);
    Drawable statusIcon = ContextCompat.getDrawable(context, isGranted ? R.drawable.icon_permission_unlock : R.drawable.icon_permission_lock);

    holder.viewImportance.setBackgroundColor(mandatoryColor);
    holder.textDescription.setText(description);
    // MULTIPLY multiplies each icon pixel by the status color, so white areas take the full green
    // or gray while transparent areas stay transparent.
    holder.imageStatus.setColorFilter(statusBgColor, PorterDuff.Mode.MULTIPLY);
    holder.imageStatus.setImageDrawable(statusIcon);
    // Granted rows are disabled, so touching them does not run the click listener set next.
    holder.containerPermission.setEnabled(!isGranted);
    // The listener is set again on every bind and captures this position's descriptor, so a
    // recycled holder reports the id of the row it now shows.
    holder.containerPermission.setOnClickListener(view -> onPermissionRequested.onPermissionRequested(descriptor.getId()));
  }

  @Override
  public int getItemCount() {
    return permissions.size();
  }

  public void updatePermissionList(ArrayList<PermissionDescriptor> permissions) {
    // The given list is kept by reference and becomes the source for getItemCount and for binding.
    this.permissions = permissions;

    notifyDataSetChanged();
  }

  /**
   * Looks up the row's views once when the holder is created, so binding only sets their content.
   */
  class PermissionViewHolder extends RecyclerView.ViewHolder {
    View viewImportance;
    TextView textDescription;
    ImageView imageStatus;
    LinearLayout containerPermission;

    PermissionViewHolder(View itemView) {
      super(itemView);

      containerPermission = itemView.findViewById(R.id.container_permission);
      viewImportance = itemView.findViewById(R.id.view_permission_importance);
      textDescription = itemView.findViewById(R.id.text_permission_description);
      imageStatus = itemView.findViewById(R.id.image_permission_status);
    }
  }
}
