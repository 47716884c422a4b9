// The exam pages' script: shows the paper the app hands in and hands the answers back.
var questions = [];

// Called by the app with the paper's questions: [{id, question, option:[{option_id, option_content}]}].
function sendQuestion(list) {
  questions = list || [];
  var form = document.getElementById('paper');
  form.innerHTML = '';
  questions.forEach(function (q, i) {
    var div = document.createElement('div');
    div.className = 'q';
    var p = document.createElement('p');
    p.textContent = (i + 1) + '. ' + q.question;
    div.appendChild(p);
    (q.option || []).forEach(function (o) {
      var label = document.createElement('label');
      var input = document.createElement('input');
      input.type = 'radio';
      input.name = 'q' + q.id;
      input.value = o.option_id;
      label.appendChild(input);
      label.appendChild(document.createTextNode(' ' + o.option_content));
      div.appendChild(label);
      div.appendChild(document.createElement('br'));
    });
    form.appendChild(div);
  });
}

// Hands the answers [{qid, aid}] to the app once every question has one.
function submitAnswers() {
  var answers = [];
  for (var i = 0; i < questions.length; i++) {
    var checked = document.querySelector('input[name="q' + questions[i].id + '"]:checked');
    if (!checked) {
      document.getElementById('tip').textContent = '请完成第' + (i + 1) + '题';
      return;
    }
    answers.push({qid: questions[i].id, aid: checked.value});
  }
  window.android.getAnswer(JSON.stringify(answers));
}
