// The page's side of the bridge: ym.call(method, args, callback) runs the app's method of that
// name; the callback gets (code, data, flag). data is text (JSON where the method answers JSON).
(function () {
  if (window.ym && window.ym.__bridge) return;
  var callbacks = {}, seq = 0;
  window.ym = {
    __bridge: true,
    call: function (method, args, callback) {
      var id = '';
      if (typeof callback === 'function') {
        id = 'cb' + (++seq);
        callbacks[id] = callback;
      }
      window.__ym.postMessage(JSON.stringify({ method: method, args: args || {}, callbackId: id }));
    },
    __reply: function (id, code, data, flag) {
      var callback = callbacks[id];
      if (callback) callback(code, data, flag);
    }
  };
  if (typeof window.onYmReady === 'function') window.onYmReady();
})();
