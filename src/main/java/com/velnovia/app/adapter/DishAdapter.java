/*
 * Lists menu dishes and runs a multi-page dialog for choosing a dish's extras. getView builds each
 * row: dishes without extras go straight to the cart, and dishes with extras get an
 * ExtraButtonListener that opens the dialog. The dialog shows one group of extras per page. Page
 * tabs from buildPageButtons and the confirm button switch pages through showSubExtras. The inner
 * ExtraItemsAdapter records each radio click in selectedExtras, selectedCounts,
 * selectedItemsByGroup and the static cartItems. isUnderLimit and isAtLeastMin compare those
 * counts with each extra's max and min options, and the listener classes read and reset all of
 * this package-level state.
 */
package com.velnovia.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnovia.app.model.CountModel;
import com.velnovia.app.model.ExtraItemModel;
import com.velnovia.app.model.MenuItemModel;
import com.velnovia.app.order.OrderOnlineFragment;
import com.orderingdirect.HolcombePizzeria.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DishAdapter extends ArrayAdapter<MenuItemModel> {

    final Activity activity;
    final OrderOnlineFragment cartManager;
    /**
     * Set by ExtraItemsAdapter on every bind, so it holds the last item bound.
     */
    ExtraItemModel currentItem;
    private final ArrayList<MenuItemModel> dishes;
    /**
     * subExtras is the list the extras RecyclerView shows; it is cleared and refilled in place for
     * each page. pageItems is otherwise only cleared, by DismissClickListener.
     */
    ArrayList<ExtraItemModel> subExtras = new ArrayList<>(), pageItems = new ArrayList<>();
    /**
     * Filled by ExtraButtonListener in step with extrasList: 0 for a group, 1 for one of its
     * extras.
     */
    ArrayList<Integer> viewTypes = new ArrayList<>();
    /**
     * Flat list of every group followed by its extras, rebuilt each time the dialog opens.
     */
    ArrayList<ExtraItemModel> extrasList = new ArrayList<>();
    Dialog extrasDialog;
    /**
     * Reset to 1 for each new set of tabs and raised when a tab adds a visited-page marker.
     */
    int stepCount = 1;
    TextView[] pageButtons;
    /**
     * 1-based group being edited; selections are counted under this number. showSubExtras sets it
     * to the page index plus one.
     */
    int currentGroup = 1;
    /**
     * 1-based page shown in the dialog, compared with the group count to detect the last page.
     */
    int currentPage = 1;
    String logTag = "CHECK_TAG_DishAdapter";
    /**
     * Static, so every DishAdapter shares it, and each constructor replaces it. It holds one
     * CountModel per clicked group, with the group number stored in its count field.
     */
    public static ArrayList<CountModel> cartItems;
    /**
     * Milliseconds the plain add button stays disabled after a press.
     */
    private int clickDelay = 1500;
    /**
     * Quantity chosen in the dialog: set to 1 on opening and changed by the plus and minus
     * buttons.
     */
    int quantity;

    /**
     * Every extra selected on any page of the open dialog, in click order.
     */
    public ArrayList<ExtraItemModel> selectedExtras;
    String buttonLabel = "";
    /**
     * selectionPending is true while any extra is selected and is cleared on each page move.
     * singleGroup is true when the dish has exactly one group, and then no page tabs exist.
     */
    boolean selectionPending = false, singleGroup = false;
    /**
     * Number of selected extras per group number.
     */
    HashMap<Integer, Integer> selectedCounts = new HashMap<>();
    /**
     * Last extra selected per group number; tab presses use it to read the group's minimum.
     */
    HashMap<Integer, ExtraItemModel> selectedItemsByGroup = new HashMap<>();
    /**
     * Heading for each 1-based page number, taken from the group's displayName.
     */
    HashMap<Integer, String> groupTitles = new HashMap<>();
    TextView titleView = null;

    public DishAdapter(@NonNull Activity activity, OrderOnlineFragment cartManager, @NonNull ArrayList<MenuItemModel> dishes) {
        super(activity, R.layout.dishes_list_item, dishes);
        this.activity = activity;
        this.dishes = dishes;
        this.cartManager = cartManager;
        subExtras = new ArrayList<>();
        pageItems = new ArrayList<>();
        selectedExtras = new ArrayList<>();
        cartItems = new ArrayList<>();
    }

    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        final View rowView;
        View dishView;
        LayoutInflater inflater = activity.getLayoutInflater();
        final MenuItemModel selectedDish = dishes.get(position);

        Log.d(logTag,"Is extra attached: "+ selectedDish.hasExtras);

        // 0 means no extras and 1 means the row opens the extras dialog; any other value returns
        // null.
        int extraItemAttached = selectedDish.hasExtras; //check to find out whether extras are attached or not

        if (extraItemAttached == 0) { //When extra items are not attached for selected Item/Dish
            Log.d("OODisAdp","Value is 0");
            view = inflater.inflate(R.layout.dishes_list_item, null, true);
            TextView dishName = (TextView) view.findViewById(R.id.itemName);
            TextView dishPrice = (TextView) view.findViewById(R.id.itemPrice);
            TextView dishDesc = (TextView) view.findViewById(R.id.decpDisp);
            final Button addDish = (Button) view.findViewById(R.id.addBtn);

            // Keeps the first character and lowercases the rest, so "PEPPERONI PIZZA" shows as
            // "Pepperoni pizza". The name must not be empty.
            String namei = selectedDish.name.substring(1, selectedDish.name.length()).toLowerCase();
            dishName.setText(selectedDish.name.charAt(0) + namei);
            dishPrice.setText("\u00A3" + selectedDish.price);
            dishDesc.setText(selectedDish.description);

            addDish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.d(logTag,"Position is: "+ position);
                    String itemName = getItem(position).name;
                    Log.i(logTag,"Item is: "+ itemName);
                    int getCategoryId = getItem(position).categoryId;
                    Log.i(logTag,"Item category ID : " + getCategoryId);
                    long getItemId = getItemId(position);
                    Log.i(logTag,"Item ID get: "+ getItemId);

                    Log.i(logTag, "Adding: " + itemName);
                    // extraStatus 0 marks a dish added without extras.
                    selectedDish.extraStatus = 0;
                    cartManager.addToCart(selectedDish);

                    // Blocks repeated adds by disabling the button with the pressed background for
                    // clickDelay (1500 ms), then restores both.
                    addDish.setEnabled(false);
                    addDish.setBackgroundResource(R.drawable.addbuttonh);
                    addDish.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addDish.setEnabled(true);
                            addDish.setBackgroundResource(R.drawable.addbutton);
                        }
                    }, clickDelay);
                }
            });

            dishView = view;
            rowView = dishView;
        } else if (extraItemAttached == 1) {
            Log.d("OODisAdp","Value is 1");
            view = inflater.inflate(R.layout.dishes_list_item1,null,true);
            ArrayList<Object> extras = selectedDish.items;
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.extraItemDiv);

            Button addDish1 = (Button) view.findViewById(R.id.addBtn1);
            Button addExtraDish = (Button) view.findViewById(R.id.addExtraWilItem);
            TextView dishName = (TextView) view.findViewById(R.id.itNameDisp);
            TextView dishPrice = (TextView) view.findViewById(R.id.itPriceDisp);
            TextView dishDesc = (TextView) view.findViewById(R.id.descpDispText);
            Spinner extrasList = (Spinner) view.findViewById(R.id.allExtraItemsHere);
            TextView exPrice = (TextView) view.findViewById(R.id.exPrice);

            // The row's extras area starts hidden; extras are chosen in the dialog that addDish1
            // opens.
            layout.setVisibility(View.GONE);

            String namei = selectedDish.name.substring(1, selectedDish.name.length()).toLowerCase();
            dishName.setText(selectedDish.name.charAt(0) + namei);
            dishPrice.setText("\u00A3" + selectedDish.price);
            dishDesc.setText(selectedDish.description);

            // Each row gets its own listener bound to its own dish.
            addDish1.setOnClickListener(new ExtraButtonListener(this, addDish1, selectedDish));

            String namei1 = selectedDish.name.substring(1, selectedDish.name.length()).toLowerCase();
            dishName.setText(selectedDish.name.charAt(0) + namei1);
            dishDesc.setText(selectedDish.description);

            dishView = view;
            rowView = dishView;
        } else {
            rowView = null;
        }
        return rowView;
    }

    /**
     * Shows the group at 0-based index page. It sets currentGroup to page plus one, refills the
     * shared subExtras list with that group's extras and attaches a new ExtraItemsAdapter over the
     * list. page must be a valid index when allItems is not empty.
     */
    public void showSubExtras(Dialog extrasDialog, ArrayList<ExtraItemModel> allItems, int page) {
        currentGroup = page + 1;
        subExtras.clear();

        // With no groups, subExtras stays empty and the list shows nothing.
        if (allItems.size() > 0) {
            for (int i = 0; i < allItems.get(page).subItems.size(); i++) {
                ExtraItemModel tempItem = allItems.get(page).subItems.get(i);
                subExtras.add(tempItem);
            }
        }

        RecyclerView recyclerView = extrasDialog.findViewById(R.id.allExtrasRV);
        final ExtraItemsAdapter adapter = new ExtraItemsAdapter(activity, subExtras, viewTypes, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * True when the group has no count yet, or when the maxOption of iExtra can't be parsed (a
     * null iExtra also ends in the catch). Otherwise it returns count < max. Example: maxOption
     * "2" with two already selected gives false.
     */
    public boolean isUnderLimit(Integer iGroup, ExtraItemModel iExtra) {
        boolean status = true;
        if (selectedCounts.get(iGroup) != null) {
            int selectedCount = selectedCounts.get(iGroup);
            int maxAllowed;

            try {
                maxAllowed = Integer.valueOf(iExtra.maxOption);
            } catch (Exception e) {
                return true;
            }

            status = selectedCount < maxAllowed;
        }
        return status;
    }

    /**
     * True when the group has no count, or when the minOption of iExtra can't be parsed, with a
     * null iExtra also caught. Otherwise it returns count >= min. Example: minOption "1" with the
     * group's count back at 0 gives false.
     */
    public boolean isAtLeastMin(Integer iGroup, ExtraItemModel iExtra) {
        boolean status = true;
        if (selectedCounts.get(iGroup) != null) {
            int selectedCount = selectedCounts.get(iGroup);
            int minAllowed;

            try {
                minAllowed = Integer.valueOf(iExtra.minOption);
            } catch (Exception e) {
                return true;
            }
            status = selectedCount >= minAllowed;
        }
        return status;
    }

    /**
     * Builds one numbered tab per group in linearScroll, sets the confirm label to NEXT and wires
     * each tab to jump to its page. The subExtras parameter hides the field of that name;
     * ExtraButtonListener passes the group list here, and that list goes on to showSubExtras.
     */
    public void buildPageButtons(final ExtraItemModel selectedItem, final TextView addToBasket, final Dialog extrasDialog, LinearLayout linearScroll, final ArrayList<ExtraItemModel> subExtras, final int extrasSize) {
        stepCount = 1;
        linearScroll.removeAllViews();
        // Visited-page markers shared by all tabs of this build. Each marker is an ExtraItemModel
        // whose group name is a page number, and page 1 is marked from the start.
        final ArrayList<ExtraItemModel> pageExtras = new ArrayList<>();
        pageExtras.clear();

        pageButtons = new TextView[extrasSize];
        addToBasket.setText("NEXT");
        buttonLabel = addToBasket.getText().toString();

        for (int i = 0; i < pageButtons.length; i++) {
            pageButtons[i] = new TextView(activity);
            // Each tab is 115 pixels wide and fills the strip's height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(115, LinearLayout.LayoutParams.MATCH_PARENT);
            linearScroll.addView(pageButtons[i], layoutParams);
            pageButtons[i].setTextColor(activity.getResources().getColor(android.R.color.black));
            pageButtons[i].setTextSize(13);
            pageButtons[i].setPadding(8, 8, 8, 8);
            pageButtons[i].setGravity(Gravity.CENTER);
            // View ids 0 to n-1 match the tab index.
            pageButtons[i].setId(i);
            // Copied into final locals so each listener keeps its own tab number; finalItems is
            // the page count.
            final int index = i, finalItems = extrasSize;
            pageButtons[index].setText(String.valueOf(index + 1));

            if (index + 1 == 1) {
                ExtraItemModel firstPageItem = new ExtraItemModel();
                firstPageItem.setGroupName(String.valueOf(index + 1));
                firstPageItem.setSelected(true);
                pageExtras.add(firstPageItem);
            }

            pageButtons[index].setTextColor(activity.getResources().getColor(android.R.color.black));
            // Tabs start grey. ExtraItemsAdapter switches the current group's tab to
            // textview_dynamic_bg with white text once an extra in that group is clicked.
            pageButtons[index].setBackground(activity.getResources().getDrawable(R.drawable.dynamic_text_grey));

            pageButtons[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving a page needs at least one selection overall and the current group's
                    // minimum met. A group with nothing selected has no count and a null last
                    // item, and both make isAtLeastMin return true.
                    if (selectedExtras.size() > 0 && isAtLeastMin(currentGroup, selectedItemsByGroup.get(currentGroup))) {
                        currentPage = index + 1;

                        // selectionPending is set by a radio click since the last page move. A
                        // second tab press without a new click therefore shows the first toast.
                        if (selectionPending) {
                            selectionPending = false;

                            if (finalItems != index + 1) {
                                addToBasket.setText("NEXT");
                                titleView.setText(groupTitles.get(currentPage));
                                boolean pageInserted = false;

                                // A matching marker for a page other than 1 is removed, that page
                                // is shown and the handler returns. A match on page 1 shows page 1
                                // and drops all markers.
                                for (int i = 0; i < pageExtras.size(); i++) {
                                    if (pageExtras.get(i).getGroupName().contains(String.valueOf(index + 1))) {
                                        if (index + 1 != 1) {
                                            pageExtras.remove(i);
                                            showSubExtras(extrasDialog, subExtras, index);
                                            pageInserted = true;
                                        } else {
                                            showSubExtras(extrasDialog, subExtras, index);
                                            pageExtras.clear();
                                        }
                                    }
                                }

                                if (pageInserted) {
                                    return;
                                }

                                // An unmarked page 1 is shown at once. Any other unmarked page is
                                // marked as visited and shown below.
                                if (index + 1 == 1) {
                                    showSubExtras(extrasDialog, subExtras, index);
                                    return;
                                } else {
                                    stepCount++;
                                    ExtraItemModel addItem = new ExtraItemModel();
                                    addItem.setGroupName(String.valueOf(index + 1));
                                    addItem.setSelected(true);

                                    pageExtras.add(addItem);
                                }

                            } else if (finalItems == index + 1) {
                                titleView.setText(groupTitles.get(currentPage));
                                addToBasket.setText("ADD TO BASKET");
                            }
                            // Also moves currentGroup to this tab's group.
                            showSubExtras(extrasDialog, subExtras, index);

                        } else {
                            Toast.makeText(activity, "Please select any Extra Item!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "please select more extra item!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Binds one radio button per extra of the shown group and turns each click into changes to the
     * outer adapter's selection state.
     */
    public class ExtraItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<ExtraItemModel> items;
        View itemView;

        /**
         * Holds a reference to the list, not a copy, so refilling subExtras changes what this
         * adapter shows.
         */
        public ExtraItemsAdapter(Context context, ArrayList<ExtraItemModel> iItems, ArrayList<Integer> iViews, int maxorder) {
            this.context = context;
            this.items = iItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.li_extraitemdata, parent, false);
            return new ExtraItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // Also overwrites the outer currentItem on every bind.
            currentItem = items.get(position);
            ExtraItemHolder itemHolder = (ExtraItemHolder) holder;

            // price must parse as a double; it is shown with two decimals, so "1.5" becomes
            // "1.50".
            String format = String.format("%.2f", Double.parseDouble(currentItem.price));

            itemHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click uses the position captured at bind time and the group being edited
                    // at click time.
                    if (isUnderLimit(currentGroup, items.get(position))) {
                        if (cartItems.size() > 0) {
                            // Drops this group's earlier CountModel so cartItems keeps at most one
                            // per group; the new one is added after the toggle.
                            for (int i = 0; i < cartItems.size(); i++) {
                                if (cartItems.get(i).count == currentGroup) {
                                    cartItems.remove(i);
                                    break;
                                }
                            }
                        }

                        // With page tabs, marks the current group's tab. pageButtons is 0-based,
                        // hence currentGroup - 1.
                        if (!getDishAdapter().singleGroup) {
                            getDishAdapter().pageButtons[currentGroup - 1].setTextColor(context.getResources().getColor(android.R.color.white));
                            getDishAdapter().pageButtons[currentGroup - 1].setBackground(context.getResources().getDrawable(R.drawable.textview_dynamic_bg));
                        }

                        items.get(position).setSortIndex(currentGroup);
                        CountModel countModel = new CountModel();
                        countModel.setTitle(items.get(position).id);
                        countModel.setSubtitle(items.get(position).price);
                        countModel.setCount(currentGroup);

                        // An unselected extra is added, counted and recorded as the group's last
                        // choice. A selected one is removed and uncounted, and
                        // selectedItemsByGroup is not changed.
                        if (!getDishAdapter().selectedExtras.contains(items.get(position))) {
                            getDishAdapter().selectedExtras.add(items.get(position));
                            items.get(position).setSelected(true);

                            if (selectedCounts.get(currentGroup) != null) {
                                selectedCounts.put(currentGroup, selectedCounts.get(currentGroup) + 1);
                            } else {
                                selectedCounts.put(currentGroup, 1);
                            }

                            selectedItemsByGroup.put(currentGroup, items.get(position));

                        } else {
                            getDishAdapter().selectedExtras.remove(items.get(position));
                            items.get(position).setSelected(false);
                            if (selectedCounts.get(currentGroup) != null) {
                                selectedCounts.put(currentGroup, selectedCounts.get(currentGroup) - 1);
                            }
                        }

                        notifyItemChanged(position);
                        // Added on deselection too, so an entry shows the group was clicked, not
                        // that it still has a choice.
                        cartItems.add(countModel);

                    } else {
                        // At the limit, a click can still remove an extra that is already
                        // selected, while a new one is refused with a toast. Example: maxOption
                        // "2" with two chosen: clicking a third shows the toast, and clicking one
                        // of the two drops the count to 1.
                        items.get(position).setSelected(false);
                        notifyItemChanged(position);

                        if (getDishAdapter().selectedExtras.contains(items.get(position))) {

                            getDishAdapter().selectedExtras.remove(items.get(position));
                            items.get(position).setSelected(false);
                            if (selectedCounts.get(currentGroup) != null) {
                                selectedCounts.put(currentGroup, selectedCounts.get(currentGroup) - 1);
                            }
                        } else {
                            Toast.makeText(context, "Limit reached to select extra Item!.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Reflects selections on any page, not only the current one.
                    if (selectedExtras.size() > 0) {
                        Log.e("TAG", "---if");
                        selectionPending = true;
                    } else {
                        Log.e("TAG", "else----");
                        selectionPending = false;
                    }
                }
            });

            itemHolder.radioButton.setChecked(currentItem.getSelected());

            // A zero price shows only the name; otherwise the label reads like "Chips (+ £1.50)".
            if (format.equalsIgnoreCase("0.00")) {
                itemHolder.radioButton.setText(currentItem.name);
            } else {
                itemHolder.radioButton.setText(currentItem.name + " (+ £" + format + ")");
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return (null == items ? 0 : items.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView never reuses one position's
            // holder for another.
            return position;
        }

        public class ExtraItemHolder extends RecyclerView.ViewHolder {
            RadioButton radioButton;
            RadioGroup radioGroup;

            public ExtraItemHolder(View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.rb_extraItems);
                radioGroup = itemView.findViewById(R.id.rg_Items);
                // Starts with nothing checked; onBindViewHolder then sets the checked state from
                // the item's selected flag.
                radioGroup.clearCheck();
            }
        }

        final DishAdapter getDishAdapter() {
            return DishAdapter.this;
        }
    }
}
