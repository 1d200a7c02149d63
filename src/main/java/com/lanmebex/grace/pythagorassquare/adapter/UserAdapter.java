package com.lanmebex.grace.pythagorassquare.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.lanmebex.grace.pythagorassquare.R;
import com.lanmebex.grace.pythagorassquare.database.DatabaseHelper;
import com.lanmebex.grace.pythagorassquare.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages {@link UserViewHolder}s:
 * Gets people from the database or {@link SharedPreferences APP_PREFERENCES};
 * Inserts, updates and deletes people in the database and {@link SharedPreferences APP_PREFERENCES}.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private Context context;
    private DatabaseHelper databaseHelper;
    private List<User> users;
    private RequestManager glide;

    public UserAdapter(RequestManager glide, Context context) {
        this.glide = glide;
        this.context = context;

        users = new ArrayList<>();
        databaseHelper = new DatabaseHelper(context);
        // Position 0 is always the app owner from preferences with id 0, and database users follow
        // in the order getAllUsers returns.
        users.add(getAppUser());
        users.addAll(databaseHelper.getAllUsers());
        // The helper is closed after each use, and every change below opens a fresh one.
        databaseHelper.close();
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Creates a new view (invoked by the layout manager)
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_fragment_user, parent, false);

        return new UserViewHolder(v);
    }

    // Replaces the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        holder.tvName.setText(users.get(position).getName());
        glide.load(users.get(position).getImage()).into(holder.ivUserImage);
        // The tag holds the user id, which is 0 for the app owner and decides the branch taken in
        // updateUser.
        holder.itemView.setTag(users.get(position).getId());
    }

    /**
     * Inserts a new user into the database.
     *
     * @param user user to insert into the database
     */
    public void insertItem(User user) {
        databaseHelper = new DatabaseHelper(context);
        databaseHelper.addUser(user);

        // adds all users from the database
        users.clear();
        // The whole list is reloaded from storage rather than patched, so positions always match
        // the owner followed by getAllUsers order.
        users.add(getAppUser());
        users.addAll(databaseHelper.getAllUsers());

        databaseHelper.close();
        notifyDataSetChanged();
    }

    /**
     * Updates user into database and {@link SharedPreferences}.
     *
     * @param user user to updates new user into database and {@link SharedPreferences}.
     */
    public void updateUser(User user) {
        databaseHelper = new DatabaseHelper(context);

        // Id 0 is the owner, who lives only in preferences, and positive ids are database rows.
        // Any other id changes nothing, yet the list is still redrawn.
        if (user.getId() == 0) {
            // sets first user - the owner of the app profile
            SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Written as name, birthday and image id separated by single spaces, the format
            // getAppUser splits back apart.
            editor.putString("USER_SETTINGS", user.getName() + " " + user.getBirthday() + " " + user.getImage());
            editor.apply();

            // adds all users from the database
            users.clear();
            users.add(getAppUser());
            users.addAll(databaseHelper.getAllUsers());
        } else if (user.getId() > 0) {
            databaseHelper.updateUser(user); // updates user into database

            // adds all users from the database
            users.clear();
            users.add(getAppUser());
            users.addAll(databaseHelper.getAllUsers());
        }

        databaseHelper.close();
        notifyDataSetChanged();
    }

    /**
     * Deletes user from database.
     *
     * @param userId user id to delete user from database.
     */
    public void deleteItem(int userId) {
        databaseHelper = new DatabaseHelper(context);
        databaseHelper.deleteUser(userId);

        // adds all users from the database
        users.clear();
        users.add(getAppUser());
        users.addAll(databaseHelper.getAllUsers());

        databaseHelper.close();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    private User getAppUser() {
        String user;

        // gets USER_SETTINGS from SharedPreferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE);
        user = sharedPreferences.getString("USER_SETTINGS", "");

        // splits USER_SETTINGS into array of strings
        String[] userParams = user.split(" ");
        String name = userParams[0];
        String birthday = userParams[1];
        int image = Integer.parseInt(userParams[2]);

        // Id 0 marks this user as the owner, which routes updateUser to preferences.
        return new User(0, name, birthday, image);
    }

    /**
     * Provides a reference for the views for each people in the data set,
     * complex data items and used to cache the views of a item.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivUserImage;
        private TextView tvName;

        public UserViewHolder(View v) {
            super(v);

            // finds views
            ivUserImage = v.findViewById(R.id.ivUserImage);
            tvName = v.findViewById(R.id.tvName);
        }

    }
}
