/*
 * A fragment whose layout comes from the @Page annotation. In initView it finds the recycler view
 * and gives it a vertical linear layout.
 */
package com.fentera.jpj.module.find.dynamic.topicsquare;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentera.jpj.R;
import com.fentera.jpj.annotation.Page;
import com.fentera.jpj.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

@Page(layoutId = R.layout.n_recycler)
public class RightFragment extends BaseFragment {

    private RecyclerView recyclerView;

    @Override
    public void initView() {
        super.initView();

        // Twenty default beans, each with enabled true and every other field unset.
        List<RightBean> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            list.add(new RightBean());
        }

        recyclerView = getView().findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void initData() {
        super.initData();
    }
}
